/*
 * Shows and edits who may see the member's first phone, second phone and email, each as a code 0
 * (everyone), 1 (association managers) or 2 (no one). On load, exec uses the UserInfo setting when
 * present and copies its codes into a per-member SharedPreferences file; without it, managePolicy
 * reads them back from that file. Tapping a row opens a three-option dialog whose choice updates
 * the row text and its status field. setPrivatePolicyStatus then sends all three statuses to the
 * server. On success the choice is saved locally and the UserInfo setting is cleared, so later
 * loads use the local copy.
 */
package com.yx.association.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.MainApplication;
import com.yx.association.R;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.PrivateSettings;
import com.yx.association.bean.UserInfo;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolPrivatePolicySetting;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.view.MyLoading;

/**
 * 隐私策略
 */
public class FragmentPrivatePolicy extends BaseFragment {
	private static final String LOG_TAG = FragmentPrivatePolicy.class.getSimpleName();
	
	/**
	 * File name and key bases; each gets "_" plus the member id, e.g. id 42 gives file
	 * "private_policy_42" and key "key_phone_one_42".
	 */
	public static final String PRIVATE_POLICY = "private_policy";
	public static final String KEY_PHONE_ONE = "key_phone_one";
	public static final String KEY_PHONE_TWO = "key_phone_two";
	public static final String KEY_EMAIL = "key_email";
	/**
	 * Identify which row a dialog was opened for; also used as the tag in setPolicyShared.
	 */
	private static final int TAG_TELEPHONE_ONE = 0;
	private static final int TAG_TELEPHONE_TWO = 1;
	private static final int TAG_EMAIL = 2;
	
	/**
	 * Codes stored in preferences and sent as strings; they match the "0", "1", "2" values read in
	 * exec.
	 */
	private static final int SHOW_TO_ALL = 0;
	private static final int SHOW_TO_MANAGER = 1;
	private static final int SHOW_NOT = 2;
	
	@InjectView(id=R.id.ll_mobile)
	private LinearLayout ll_mobile;
	/** 电话1的公开范围 */
	@InjectView(id=R.id.tv_mobile)
	private TextView tv_mobile;
	@InjectView(id=R.id.ll_telephone)
	private LinearLayout ll_telephone;
	/** 电话2的公开范围 */
	@InjectView(id=R.id.tv_telephone)
	private TextView tv_telephone;
	@InjectView(id=R.id.ll_email)
	private LinearLayout ll_email;
	/** 邮件的公开范围 */
	@InjectView(id=R.id.tv_email)
	private TextView tv_email;
	
	private Dialog mDialog;
	/**
	 * Kept as strings because fetch sends all three together; each starts at "0" until exec or a
	 * dialog choice sets it.
	 */
	private String contact_one_status = "0";
	private String contact_two_status = "0";
	private String email_status = "0";
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fragment_private_policy);
		return getContentView();
	}

	@Override
	void initViews() {}
	
	@Override
	void initEvents() {
		ll_mobile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPrivatePlicyDialog(TAG_TELEPHONE_ONE);
				
			}
		});
		
		ll_telephone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPrivatePlicyDialog(TAG_TELEPHONE_TWO);
			}
		});
		
		ll_email.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPrivatePlicyDialog(TAG_EMAIL);
			}
		});
	}

	@Override
	public void exec() {
		if(UserInfo.getInstance().getSetting() != null){
			PrivateSettings setting = UserInfo.getInstance().getSetting();
			SharedPreferences.Editor editor = mContainer.getSharedPreferences(PRIVATE_POLICY + "_" + UserInfo.getInstance().getMember().getMember_id(), Context.MODE_PRIVATE).edit();
			this.contact_one_status = setting.getContact_one();
			this.contact_two_status = setting.getContact_two();
			this.email_status = setting.getEmail();
			// A code other than "0", "1" or "2" leaves the row text as laid out and writes nothing
			// for that key.
			if(setting.getContact_one().equals("0")){
				tv_mobile.setText("对所有人公开");
				editor.putInt(KEY_PHONE_ONE + "_"+UserInfo.getInstance().getMember().getMember_id(), 0);
			}else if(setting.getContact_one().equals("1")){
				tv_mobile.setText("对协会管理员公开");
				editor.putInt(KEY_PHONE_ONE + "_"+UserInfo.getInstance().getMember().getMember_id(), 1);
			} else if (setting.getContact_one().equals("2")) {
				tv_mobile.setText("不公开");
				editor.putInt(KEY_PHONE_ONE + "_"+UserInfo.getInstance().getMember().getMember_id(), 2);
			}
			if(setting.getContact_two().equals("0")){
				tv_telephone.setText("对所有人公开");
				editor.putInt(KEY_PHONE_TWO + "_"+UserInfo.getInstance().getMember().getMember_id(), 0);
			}else if(setting.getContact_two().equals("1")){
				tv_telephone.setText("对协会管理员公开");
				editor.putInt(KEY_PHONE_TWO + "_"+UserInfo.getInstance().getMember().getMember_id(), 1);
			} else if (setting.getContact_two().equals("2")) {
				tv_telephone.setText("不公开");
				editor.putInt(KEY_PHONE_TWO + "_"+UserInfo.getInstance().getMember().getMember_id(), 2);
			}
			if(setting.getEmail().equals("0")){
				tv_email.setText("对所有人公开");
				editor.putInt(KEY_EMAIL + "_"+UserInfo.getInstance().getMember().getMember_id(), 0);
			}else if(setting.getEmail().equals("1")){
				tv_email.setText("对协会管理员公开");
				editor.putInt(KEY_EMAIL + "_"+UserInfo.getInstance().getMember().getMember_id(), 1);
			} else if (setting.getEmail().equals("2")) {
				tv_email.setText("不公开");
				editor.putInt(KEY_EMAIL + "_"+UserInfo.getInstance().getMember().getMember_id(), 2);
			}
			// commit writes synchronously before exec returns.
			editor.commit();
		}else{
			// No server setting in UserInfo, e.g. after a successful change cleared it, so the
			// cached values are used.
			managePolicy();
		}
	}

	
	/**
	 * 显示隐私策略弹框
	 * @param from
	 */
	private void showPrivatePlicyDialog(final int from) {
		// A new dialog is built on every tap; mDialog points at the latest so the option listeners
		// can dismiss it.
		mDialog = new Dialog(mContainer, R.style.yunka_dialog);
		View contentView = View.inflate(mContainer, R.layout.yx_dialog_private_policy, null);
		TextView open_to_ass = (TextView) contentView.findViewById(R.id.open_to_ass);//对协会管理员公开
		TextView open_to_all = (TextView) contentView.findViewById(R.id.open_to_all);//对所有人公开
		TextView not_open = (TextView) contentView.findViewById(R.id.not_open);//不公开
		
		mDialog.setContentView(contentView);
		
		// Each option captures both the row (from) and its own code, so one listener method serves
		// all nine row and option pairs.
		setTvClickListener(from, open_to_ass,SHOW_TO_MANAGER);
		setTvClickListener(from, open_to_all,SHOW_TO_ALL);
		setTvClickListener(from, not_open,SHOW_NOT);
		
		mDialog.show();
	}

	/**
	 * 设置条目的点击事件
	 * @param from 条目所在位置
	 * @param tv 文本
	 * @param show 针对全部人公开，只对协会管理员公开还是不公开
	 */
	private void setTvClickListener(final int from, final TextView tv, final int show) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (from) {
				case TAG_TELEPHONE_ONE:
					tv_mobile.setText(tv.getText().toString()); //设置条目的文本为选择的文本
					// The field is updated before the request because fetch sends the current
					// values of all three items, not just the changed one.
					contact_one_status = show+"";
					setPrivatePolicyStatus(TAG_TELEPHONE_ONE, show);
					break;
				case TAG_TELEPHONE_TWO:
					tv_telephone.setText(tv.getText().toString());
					contact_two_status = show+"";
					setPrivatePolicyStatus(TAG_TELEPHONE_TWO,show);
					break;
				case TAG_EMAIL:
					tv_email.setText(tv.getText().toString());
					email_status = show+"";
					setPrivatePolicyStatus(TAG_EMAIL, show);
					break;
				}
				mDialog.dismiss(); //关掉dialog
			}
		});
	}

	/**
	 * 联网设置
	 * @param tagTelephoneOne
	 * @param show
	 */
	protected void setPrivatePolicyStatus(final int tagTelephoneOne,final int show) {
		ProtocolPrivatePolicySetting privateSetting = new ProtocolPrivatePolicySetting(mContainer);
		privateSetting.fetch(contact_one_status, contact_two_status, email_status, new BaseProtocol.RequestCallBack<String>() {

			@Override
			public void onRequestSuccess(String formData, String successMessage) {
				// Local storage is written only after the server accepts the change.
				setPolicyShared(tagTelephoneOne, show);//本地保存
				UserInfo.getInstance().setSetting(null);//登录时取得的设置已过期，以本地保存的为准
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, "设置成功!", Toast.LENGTH_SHORT).show();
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
			public void onRequestError(String errorCode, String errorMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				// Cancel dismisses the loading dialog.
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}


	/**
	 * sharedpreference本地保存隐私策略设置
	 * @param tag 电话1，电话2，邮箱
	 * @param value 公开，管理员，不公开
	 */
	private void setPolicyShared(int tag, int value) {
		//本地保存数据
		SharedPreferences sp = MainApplication.getMainContext().getSharedPreferences(PRIVATE_POLICY + "_" + UserInfo.getInstance().getMember().getMember_id(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		switch (tag) {
		case TAG_TELEPHONE_ONE:
			editor.putInt(KEY_PHONE_ONE + "_"+UserInfo.getInstance().getMember().getMember_id(), value);
			break;
		case TAG_TELEPHONE_TWO:
			editor.putInt(KEY_PHONE_TWO + "_"+UserInfo.getInstance().getMember().getMember_id(), value);
			break;
		case TAG_EMAIL:
			editor.putInt(KEY_EMAIL + "_"+UserInfo.getInstance().getMember().getMember_id(), value);
			break;
		}
		editor.commit();
	}
	
	@Override
	public Action[] getActions() {
		// Adds a text action with weight 1 beside the back arrow.
		Action action = new ActionText();
		((ActionText) action).setWeight(1);
		return new Action[]{
				new ActionLeftArrow(), action};
	}
	
	@Override
	public String getTitle() {
		return "隐私策略";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {
	}


	/**
	 * 设置数据
	 */
	private void managePolicy() {
		// With no member, nothing is read and the rows and status fields keep their current
		// values.
		if(UserInfo.getInstance().getMember() != null){
			SharedPreferences sp = MainApplication.getMainContext().getSharedPreferences(PRIVATE_POLICY + "_" + UserInfo.getInstance().getMember().getMember_id(), Context.MODE_PRIVATE);
			// A missing key yields -1, so the status becomes "-1" and showDefaultPolicy leaves
			// that row's text unchanged.
			int phone_one = sp.getInt(KEY_PHONE_ONE + "_"+UserInfo.getInstance().getMember().getMember_id(), -1);
			int phone_two = sp.getInt(KEY_PHONE_TWO + "_"+UserInfo.getInstance().getMember().getMember_id(), -1);
			int email = sp.getInt(KEY_EMAIL + "_"+UserInfo.getInstance().getMember().getMember_id(), -1);
			this.contact_one_status = phone_one+"";
			this.contact_two_status = phone_two+"";
			this.email_status = email+"";
			showDefaultPolicy(phone_one, tv_mobile);
			showDefaultPolicy(phone_two, tv_telephone);
			showDefaultPolicy(email, tv_email);
		}
	}
	
	/**
	 * Any code outside 0 to 2 matches no case and sets no text.
	 */
	private void showDefaultPolicy(int item, TextView tv){
		switch (item) {
		case SHOW_TO_ALL:
			tv.setText("对所有人公开");
			break;
		case SHOW_TO_MANAGER:
			tv.setText("对协会管理员公开");
			break;
		case SHOW_NOT:
			tv.setText("不公开");
			break;
		}
	}
}
