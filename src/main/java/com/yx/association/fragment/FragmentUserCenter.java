/*
 * Shows a personal-center screen with the member's name, a "company-job" title line and an avatar,
 * plus rows that each open another fragment. onCreateView registers this fragment with
 * ObserverMessageComming and stores the UserInfo singleton. initViews looks up the views,
 * initEvents attaches the row click handlers that call addFragment, and exec fills the header from
 * the member. Messages of type 10030 from other members make the pay-reminder icon visible, and
 * onBackward removes the listener again. The user-info screen reports edits through a callback
 * that updates the avatar on the UI thread and reloads the name and title.
 */
package com.yx.association.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.UserInfo;
import com.yx.association.log.LogUtils;
import com.yx.association.observer.ObserverMessageComming;
import com.yx.association.receiver.MessageInfoContent;
import com.yx.association.receiver.MessageInfoExtras;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.util.ImageUtils;
import com.yx.association.view.RoundImageView;

public class FragmentUserCenter extends BaseFragment implements ObserverMessageComming.OnMessagCommingListener {
	private static final String LOG_TAG = "FragmentUserCenter";
	
	private static final String CHARGE_BILL_REMINDER = "charge_bill_reminder";
	
	private RoundImageView userHead;
	private TextView userName;
	private TextView user_center_tv_title;
	
	private ImageView user_center_iv_payremind;
	
	private View ll_album;
	private View ll_setings;
	private View ll_collect;
	private View ll_files;
	private View ll_pay_notice;
	private View ll_private;
	private View ll_point;
	private View ll_create_community;
	private View ll_user_info;

	/**
	 * Set in onCreateView and set again when the user-info screen reports a text change; exec
	 * reads it to fill the header.
	 */
	private UserInfo userInfo;
	 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment starts receiving onNewMessage from here on, until onBackward removes it.
		ObserverMessageComming.addListener(this);
		setContentView(R.layout.fragment_user_center);
		userInfo = UserInfo.getInstance();
		return getContentView();
	}

	@Override
	void initViews() {
		userHead = (RoundImageView) findViewById(R.id.user_head);
		userName = (TextView) findViewById(R.id.tv_username);
		user_center_tv_title = (TextView) findViewById(R.id.user_center_tv_title);
		user_center_iv_payremind = (ImageView) findViewById(R.id.user_center_iv_payremind);
		ll_create_community = findViewById(R.id.ll_create_community);
		ll_album = findViewById(R.id.ll_album);
		ll_point = findViewById(R.id.ll_point);
		ll_pay_notice = findViewById(R.id.ll_pay_notice);
		ll_private = findViewById(R.id.ll_private);
		ll_setings = findViewById(R.id.ll_setings);
		ll_user_info = findViewById(R.id.ll_user_info);
		ll_collect = findViewById(R.id.ll_collect);
		ll_files = findViewById(R.id.ll_files);

	}

	@Override
	void initEvents() {
		ll_user_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback passed here is how edits made on the user-info screen reach this
				// header without reloading the whole screen.
				addFragment(new FragmentUserInfo(true, new FragmentUserInfo.UserInfoChange() {
					@Override
					public void onAvatarChanged(final Bitmap avatar) {
						// The bitmap is applied inside runOnUiThread, so the ImageView is updated
						// on the main thread whichever thread delivers it.
						mContainer.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								userHead.setImageBitmap(avatar);
							}
						});
					}
					@Override
					public void onTextChanged() {
						// Reloads the singleton and rebuilds the header, for example company "A"
						// and job "B" give the title "A-B".
						userInfo = UserInfo.getInstance();
						if (userInfo != null) {
							userName.setText(userInfo.getMember().getRealname());
							user_center_tv_title.setText(userInfo.getMember().getCompany_name()
									+ "-" + userInfo.getMember().getJob_name());
						}
					}
				}));
			}
		});

		ll_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		ll_private.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragment(new FragmentPrivatePolicy());
			}
		});

		ll_point.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragment(new FragmentMyPoints());
			}
		});

		ll_pay_notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes "2", the same string FragmentTestLoadingView uses as TAG_PAY_BILL.
				addFragment(new FragmentChargeBills("2"));
			}
		});

		ll_setings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragment(new FragmentSettings());
			}
		});

		ll_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The collect list and the file list below are both opened with null, 0 and null.
				addFragment(new FragmentCollectList(null, 0, null));
			}
		});
		ll_files.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addFragment(new FragmentCollectFileList(null, 0, null));
			}
		});
		
		ll_create_community.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragment(new FragmentApplyOpenAssociation());
			}
		});

	}

	@Override
	public void exec() {
		// Name and title are only set when both UserInfo and its member are present; the title
		// joins company and job with a hyphen.
		if (userInfo != null && userInfo.getMember() != null) {
			userName.setText(userInfo.getMember().getRealname());
			user_center_tv_title.setText(userInfo.getMember().getCompany_name() + "-"
					+ userInfo.getMember().getJob_name());
		}
		// With a member the avatar is loaded from the member's avatar URL; without one a default
		// drawable is set as the background.
		if (userInfo.getMember() != null) {
			ImageUtils.loadImageByUrl(userHead, userInfo.getMember().getAvatar());
		}
		else {
			userHead.setBackgroundResource(R.drawable.user_head_default);
		}
	}

	@Override
	public Action[] getActions() {
		return new Action[] { new ActionLeftArrow() };
	}

	@Override
	public String getTitle() {
		return "个人中心";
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
	public void onFragmentResume() {
	}

	@Override
	public boolean onBackward() {
		// Removes the listener registered in onCreateView, so ObserverMessageComming stops calling
		// this fragment once it is left.
		ObserverMessageComming.removeListener(this);
		return super.onBackward();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onNewMessage(MessageInfoExtras messageInfo) {
		MessageInfoContent msgContent = messageInfo.getMsg_content();
		// Messages sent by the current member are ignored, so a user's own messages never show the
		// reminder icon.
		if (msgContent.getMember_id().equals(
				UserInfo.getInstance().getMember().getMember_id())) {
			return;
		}
		new MessageInfoExtras();
		new MessageInfoContent();
		// Stays -1 when msg_type does not parse, and no case matches -1; for example "10030"
		// becomes 10030, while "abc" becomes -1 and is ignored.
		int type = -1;
		
		try {
			type = Integer.parseInt(messageInfo.getMsg_type());
		} catch (Exception e) {
			LogUtils.d(LOG_TAG, "Error by transfer string to int in onNewMessage in FragmentUserCenter");
			e.printStackTrace();
		}
		
		switch (type) {
		// Only this message type changes the screen, and the shown code never hides the icon again
		// afterwards.
		case 10030:
			user_center_iv_payremind.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onInsertMessage(ChatRoom chatRoom, int type) {
		
	}

}
