/*
 * Lets the user change their login password: the submit button checks the three password fields in
 * order, and only if all pass sends them through ProtocolModifyPassword. checkEditString does each
 * check and shows the given hint as a toast when one fails. The request callback shows the
 * MyLoading dialog while the request runs and dismisses it on error or success. On success it
 * calls backward().
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolModifyPassword;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.view.MyLoading;

public class FragmentModifyLoginPwd extends BaseFragment{
	private static final String LOG_TAG = "FragmentModifyLoginPwd";
	private TextView et_old_psw;
	private TextView et_new_pwd;
	private TextView et_new_pwd_again;
	private View btn_reset_pwd_submit;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.fragment_modify_login_psw);
		return getContentView();
	}

	@Override
	public Action[] getActions() {
		// The title bar gets a left arrow followed by a text action whose weight is set to 1.
		ActionText t = new ActionText();
		t.setWeight(1);
		return new Action[] { new ActionLeftArrow(),t};
	}

	@Override
	public String getTitle() {
		return "修改登录密码";
	}

	@Override
	public boolean showActionButton() {
		return false;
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
	//给EditText做非空 最小值判定
	protected boolean checkEditString(String string,int count,String hint){	
		boolean res=false;
		if (TextUtils.isEmpty(string)||string.length()<count) {
			Toast.makeText(mContainer, hint, Toast.LENGTH_SHORT).show();
		}else {
			res=true;
		}
		return res;
	}
	@Override
	public boolean getSlidable() {
		return false;
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	void initViews() {
		// Fields are bound here as TextView; initEvents reads and attaches to them, so it relies
		// on initViews having run first.
		et_old_psw = (TextView) findViewById(R.id.et_old_psw);
		et_new_pwd = (TextView) findViewById(R.id.et_new_pwd);
		et_new_pwd_again = (TextView) findViewById(R.id.et_new_pwd_again);
		btn_reset_pwd_submit = (View) findViewById(R.id.btn_reset_pwd_submit);
	}

	@Override
	void initEvents() {
		btn_reset_pwd_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run old, new, then repeat, and stop at the first failure so only one hint
				// shows; a minimum of 1 for the old password just means it must be non-empty.
				String opsw = et_old_psw.getText().toString();
				if (checkEditString(opsw, 1, "请输入原密码")) {
					String psw = et_new_pwd.getText().toString();
					if (checkEditString(psw, 6, "请输入至少6位新密码")) {
						String rePsw = et_new_pwd_again.getText().toString();
						if (checkEditString(rePsw, 6, "请再次输入新密码")) {
							ProtocolModifyPassword protocol = new ProtocolModifyPassword(mContainer);
							// The old password, the new one and its repeat are all passed
							// unchanged; the server's reply decides success or error.
							protocol.fetch(opsw, psw, rePsw, new BaseProtocol.RequestCallBack<String>() {
								
								@Override
								public void onRequestStart() {
									MyLoading.getDialog(mContainer).show();
								}
								
								@Override
								public void onRequestError(String errorCode, String errorMessage) {
									// The server's error message is shown as-is before the loading
									// dialog is closed.
									Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
									MyLoading.getDialog(mContainer).dismiss();
								}
								
								@Override
								public void onRequestSuccess(String formData, String successMessage) {
									Toast.makeText(mContainer, "提交成功", Toast.LENGTH_SHORT).show();
									MyLoading.getDialog(mContainer).dismiss();
									backward();
								}
								
								@Override
								public void onRequestLoading(long current, long total) {
									MyLoading.getDialog(mContainer).show();
								}
								
								@Override
								public void onCancel() {
									
								}
							});
						}
					}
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
}
