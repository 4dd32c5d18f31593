/*
 * Shows the screen for refusing a member's authentication. The user ticks one or more reason rows
 * and then presses the confirm action in the title bar. The ticked reasons are joined with "##"
 * and sent through ProtocolMemberAuth with state "2" and memberId. On success it shows a toast,
 * passes memberId to ObserverAuth and goes back BACK_NUMBER screens. On error it shows the
 * server's message and stays on this screen.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.annotation.InjectView;
import com.yx.association.observer.ObserverAuth;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolMemberAuth;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionSaveText;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;

public class FragmentRefuseAuth extends BaseFragment {

	private static final String LOG_TAG = FragmentRefuseAuth.class
			.getSimpleName();

	@InjectView(id = R.id.ll_error_words)
	private View ll_error_words;

	@InjectView(id = R.id.ll_image_unclear)
	private View ll_image_unclear;

	@InjectView(id = R.id.ll_other)
	private View ll_other;

	private CheckBox refuse_auth_wrong_info;
	private CheckBox refuse_auth_fuzzy_head;
	private CheckBox refuse_auth_others;

	private TextView refuse_auth_wrong_text;
	private TextView refuse_auth_fuzzy_text;
	private EditText refuse_auth_others_text;

	/**
	 * Created with the field so that initEvents and getActions use the same instance, and the
	 * listener set in initEvents belongs to the button shown in the title bar.
	 */
	private ActionSaveText saveText = new ActionSaveText();
	/**
	 * Only the String constructor sets this field; with the other constructors it stays null and
	 * fetch receives null.
	 */
	private String memberId;
	private RefuseMemberAuth refused;

	public FragmentRefuseAuth() {

	}

	public FragmentRefuseAuth(RefuseMemberAuth refused) {
		this.refused = refused;
	}

	public FragmentRefuseAuth(String memberId) {
		this.memberId = memberId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_refuse_member_auth);
		return getContentView();
	}

	interface RefuseMemberAuth {
		void refuseReason(String reason);
	}

	@Override
	void initViews() {
		// The confirm label is set here, before getActions adds saveText to the title bar.
		saveText.setSaveText("确定");
		refuse_auth_wrong_info = (CheckBox) findViewById(R.id.refuse_auth_wrong_info);
		refuse_auth_fuzzy_head = (CheckBox) findViewById(R.id.refuse_auth_fuzzy_head);
		refuse_auth_others = (CheckBox) findViewById(R.id.refuse_auth_others);
		refuse_auth_wrong_text = (TextView) findViewById(R.id.refuse_auth_wrong_text);
		refuse_auth_fuzzy_text = (TextView) findViewById(R.id.refuse_auth_fuzzy_text);
		refuse_auth_others_text = (EditText) findViewById(R.id.refuse_auth_others_text);
	}

	private static final int BACK_NUMBER = 2;

	@Override
	void initEvents() {
		// Toggling the box from the whole row means a tap anywhere on the row checks or unchecks
		// the reason.
		ll_error_words.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refuse_auth_wrong_info.isChecked())
					refuse_auth_wrong_info.setChecked(false);
				else
					refuse_auth_wrong_info.setChecked(true);
			}
		});
		ll_image_unclear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refuse_auth_fuzzy_head.isChecked())
					refuse_auth_fuzzy_head.setChecked(false);
				else
					refuse_auth_fuzzy_head.setChecked(true);
			}
		});
		ll_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (refuse_auth_others.isChecked())
					refuse_auth_others.setChecked(false);
				else
					refuse_auth_others.setChecked(true);
			}
		});
		saveText.setActionListenner(new BaseAction.OnActionListenner() {
			@Override
			public void onAction() {
				// When no box is ticked, the handler shows a toast and returns. Because of this,
				// at least one "##" is always appended below, so reason has at least two
				// characters before the trailing separator is cut.
				if (!refuse_auth_wrong_info.isChecked()
						&& !refuse_auth_fuzzy_head.isChecked()
						&& !refuse_auth_others.isChecked()) {
					Toast.makeText(mContainer, "请选择拒绝认证原因!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				String reason = "";
				// When "other" is ticked with empty text, reason starts with this fallback. For
				// example, with only "other" ticked the string becomes "信息有误！" plus "##", which is
				// trimmed to "信息有误！".
				if (refuse_auth_others.isChecked()
						&& refuse_auth_others_text.getText().toString()
								.equals("")) {
					reason = "信息有误！";
				}
				// Worked example: wrong-info text "W" and other text "X" give "W##X##", which
				// becomes "W##X". The fallback prefix is joined with no separator, so an empty
				// other text together with "W" gives "信息有误！W##".
				if (refuse_auth_wrong_info.isChecked()) {
					reason += refuse_auth_wrong_text.getText().toString() + "##";
				}
				if (refuse_auth_fuzzy_head.isChecked()) {
					reason += refuse_auth_fuzzy_text.getText().toString() + "##";
				}
				if (refuse_auth_others.isChecked()) {
					reason += refuse_auth_others_text.getText().toString()
							+ "##";
				}
				// drop the trailing "##" separator
				reason = reason.substring(0, reason.length() - 2);
				// processMemberAuth takes the state as an argument; this screen always sends "2".
				processMemberAuth("2", reason);
			}
		});
	}

	public void processMemberAuth(String state, String reason) {
		// A new protocol object is made for each submission, tied to mContainer, which also serves
		// as the toast context.
		ProtocolMemberAuth pMemberAuth = new ProtocolMemberAuth(mContainer);
		pMemberAuth
				.fetch(memberId, state, reason, new BaseProtocol.RequestCallBack<String>() {
					@Override
					public void onRequestSuccess(String formData,
							String successMessage) {
						Toast.makeText(mContainer, "提交成功!", Toast.LENGTH_SHORT)
								.show();
						// Observers receive memberId before the back stack is popped BACK_NUMBER
						// times.
						ObserverAuth.notifyAuthed(memberId);
						backFragmentByNumber(BACK_NUMBER);
					}

					@Override
					public void onRequestStart() {

					}

					@Override
					public void onRequestLoading(long current, long total) {

					}

					@Override
					public void onRequestError(String errorCode,
							String errorMessage) {
						// The server's message is shown as it is, and the screen stays open so the
						// user can change the reasons and try again.
						Toast.makeText(mContainer, errorMessage,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel() {

					}
				});
	}

	@Override
	public void exec() {

	}

	@Override
	public Action[] getActions() {
		ActionText rightText = new ActionText();
		rightText.setWeight(1);
		// saveText goes after the weighted text action, so it sits at the right end of the bar.
		Action[] actions = new Action[] { new ActionLeftArrow(), rightText,
				saveText };
		return actions;
	}

	@Override
	public String getTitle() {
		return "拒绝认证";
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
	public void onFragmentResume() {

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

}
