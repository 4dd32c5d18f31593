/*
 * Form that adds a member by phone number and title. Tapping the title row opens
 * FragmentMemberChooseTitle, whose callback stores the chosen title and shows its name. The add
 * button validates the phone text and the title, then sends both through ProtocolAddMember and
 * returns to the previous fragment on success. The loading dialog is shown while the request runs
 * and dismissed on every outcome.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.bean.MemberTitle;
import com.yx.association.bean.UserInfo;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolAddMember;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.view.MyLoading;

public class FragmentAddMember extends BaseFragment {

	private static final String LOG_TAG = "FragmentAddMember";

	private EditText community_et_member_phone;
	private View community_add_ll_title;
	private TextView community_add_tv_title;
	private Button community_btn_add_member;

	/**
	 * Null until a title is picked. The add button refuses to send while it is null, and its id is
	 * passed when the chooser is reopened.
	 */
	private MemberTitle title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setContentView(R.layout.layout_add_member);

		return getContentView();
	}

	@Override
	void initViews() {
		community_et_member_phone = (EditText) findViewById(R.id.community_et_member_phone);
		community_add_ll_title = findViewById(R.id.community_add_ll_title);
		community_add_tv_title = (TextView) findViewById(R.id.community_add_tv_title);
		community_btn_add_member = (Button) findViewById(R.id.community_btn_add_member);
	}

	@Override
	void initEvents() {
		community_add_ll_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current member's id and the chosen title id, or an empty string when
				// no title has been picked yet.
				addFragment(new FragmentMemberChooseTitle(UserInfo.getInstance()
						.getMember().getMember_id(),title==null?"":title.getTitle_id(),"",
						new FragmentMemberChooseTitle.TitleChanged() {
							@Override
							public void titleChanged(MemberTitle tc) {
								// Replaces any earlier choice, so reopening the chooser and
								// picking again updates both the stored title and the shown name.
								title = tc;
								community_add_tv_title.setText(title.getTitle());
							}
						}, true));
			}
		});

		community_btn_add_member.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = community_et_member_phone.getText().toString();
				// Checks run in order (empty, then too short, then no title) and only the first
				// failure is shown. Only length is counted: "1380013" (7 characters) fails the
				// second check, while any text of 11 or more characters passes.
				if (phone.length() == 0) {
					Toast.makeText(mContainer, "手机号码不能为空！",
							Toast.LENGTH_SHORT).show();
				} else if (phone.length() < 11) {
					Toast.makeText(mContainer, "请输入11位手机号码！",
							Toast.LENGTH_SHORT).show();
				} else if(title == null){
					Toast.makeText(mContainer, "请选择头衔！",
							Toast.LENGTH_SHORT).show();
				} else{
					ProtocolAddMember addMember = new ProtocolAddMember(
							mContainer);
					// title is known to be non-null in this branch, so its id can be sent along
					// with the phone text.
					addMember.fetch(phone, title.getTitle_id(),
							new BaseProtocol.RequestCallBack<String>() {
								@Override
								public void onRequestSuccess(
										String formData, String successMessage) {
									MyLoading.getDialog(mContainer).dismiss();
									Toast.makeText(mContainer, "添加会员成功！",
											Toast.LENGTH_SHORT).show();
									// The form closes only after the server confirms; on error the
									// user stays on it with the entered data kept.
									backward();
								}

								@Override
								public void onRequestStart() {
									MyLoading.getDialog(mContainer).show();
								}

								@Override
								public void onRequestLoading(
										long bytesWritten, long totalSize) {
									MyLoading.getDialog(mContainer).show();
								}

								@Override
								public void onRequestError(String errorNo,
										String strMsg) {
									Toast.makeText(mContainer, strMsg,
											Toast.LENGTH_SHORT).show();
									MyLoading.getDialog(mContainer).dismiss();
								}

								@Override
								public void onCancel() {
									MyLoading.getDialog(mContainer).dismiss();
								}
							});
				}
			}
		});
	}

	@Override
	public void onFragmentResume() {

	}

	@Override
	public void exec() {

	}

	@Override
	public String getTitle() {
		return "添加会员";
	}

	@Override
	public boolean showActionButton() {
		return false;
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public View.OnClickListener getActionButtonOnclickListener() {
		return null;
	}

	@Override
	public boolean isRoot() {
		return false;
	}

	@Override
	public boolean isSingleton() {
		return false;
	}

	@Override
	public boolean showBottomBar() {
		return false;
	}

	@Override
	public boolean getSlidable() {
		return false;
	}

	@Override
	public Action[] getActions() {
		return new Action[] { new ActionLeftArrow() };
	}

}
