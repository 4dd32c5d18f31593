/*
 * Lets a user set a new login password. The button handler checks that both fields are filled,
 * each has at least 6 characters and the two match, and only then calls modifyPassWord, which
 * sends them through ProtocolModifyPassword while the shared loading dialog is shown. On success
 * the next fragment is picked from the community list held by UserInfo: a single community is
 * routed by its member status, and several open a selection page.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.bean.UserCommunity;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.AssociationManager;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolModifyPassword;
import com.yx.association.titlebar.Action;
import com.yx.association.view.MyLoading;

import java.util.List;

public class FragmentSetLoginPassWord extends BaseFragment {
	private static final String LOG_TAG = FragmentSetLoginPassWord.class
			.getSimpleName();

	private EditText set_pasword_newpwd;
	private EditText set_pasword_confirm_newpwd;
	private Button set_password_btn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		setContentView(R.layout.layout_set_login_password);
		return getContentView();
	}

	@Override
	void initViews() {
		set_pasword_newpwd = (EditText) findViewById(R.id.set_pasword_newpwd);
		set_pasword_confirm_newpwd = (EditText) findViewById(R.id.set_pasword_confirm_newpwd);
		set_password_btn = (Button) findViewById(R.id.set_password_btn);
	}

	@Override
	void initEvents() {
		set_password_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String pwd = set_pasword_newpwd.getText().toString();
				String confirmPwd = set_pasword_confirm_newpwd.getText()
						.toString();

				// Empty fields get one general prompt and stop here, before the length checks, so
				// only a single toast appears.
				if (pwd.equals("") || confirmPwd.equals("")) {
					Toast.makeText(mContainer, "请输入密码！", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// checkEditString shows its own tip, and the || short-circuits, so a short first
				// field stops before the confirm field is checked. For example, "abc12" has 5
				// characters, so the first tip shows and nothing is sent.
				if (!checkEditString(pwd, 6, "请输入至少6位新密码")
						|| !checkEditString(confirmPwd, 6, "请再次输入新密码")) {
					return;
				}

				// Only an exact match sends the request; a mismatch shows a toast and leaves both
				// fields as typed.
				if (pwd.equals(confirmPwd)) {
					modifyPassWord(pwd, confirmPwd);
				} else {
					Toast.makeText(mContainer, "两次输入密码不一致，请检查并重新输入！",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	private void modifyPassWord(String passWord, String confirmPwd) {
		ProtocolModifyPassword modifyPassWord = new ProtocolModifyPassword(
				mContainer);
		// The first argument is passed as an empty string, and both the new password and its
		// confirmation are sent. The loading dialog is shown at start and while loading, and
		// dismissed on success, error and cancel.
		modifyPassWord.fetch("", passWord, confirmPwd,
				new BaseProtocol.RequestCallBack<String>() {

					@Override
					public void onRequestSuccess(String formData,
												 String successMessage) {
						MyLoading.getDialog(mContainer).dismiss();
						List<UserCommunity> list = UserInfo.getInstance()
								.getCommunities();
						// A list with at most one entry uses its first community directly. Status
						// "0" opens FragmentFillPersonalInfo, status "1" goes to the home page,
						// and any other status opens nothing.
						if (list.size() <= 1) {
							UserCommunity community = list.get(0);
							if (community.getMember_status().equals("0")) {
								addFragment(new FragmentFillPersonalInfo(
										community, false));
							} else if (community.getMember_status()
									.equals("1")) {
								// The community is stored on the member before initAssociationData
								// runs and before the home page is added.
								UserInfo.getInstance().getMember()
										.setCommunity(community);
								AssociationManager
										.initAssociationData(mContainer);
								addFragment(new FragmentHomePage());
							}
						} else {
							addFragment(new FragmentAssociationSelect(list));
						}
					}

					@Override
					public void onRequestStart() {
						MyLoading.getDialog(mContainer).show();
					}

					@Override
					public void onRequestLoading(long current, long total) {
						MyLoading.getDialog(mContainer).show();
					}

					@Override
					public void onRequestError(String errorCode,
											   String errorMessage) {
						MyLoading.getDialog(mContainer).dismiss();
						Toast.makeText(mContainer, errorMessage,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel() {
						MyLoading.getDialog(mContainer).dismiss();
					}

				});
	}

	/**
	 * Returns false and shows errorTip when the string is null, empty or shorter than size. With
	 * size 6, "12345" fails and "123456" passes.
	 */
	protected boolean checkEditString(String string, int size, String errorTip) {

		if (TextUtils.isEmpty(string) || string.length() < size) {
			Toast.makeText(mContainer, errorTip, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;

	}

	@Override
	public String getTitle() {
		return "设置登录密码";
	}

	@Override
	public Action[] getActions() {
		return new Action[] {};
	}

	@Override
	public void exec() {

	}

	@Override
	public void onFragmentResume() {
	}

	@Override
	public boolean showTitle() {
		return true;
	}
}
