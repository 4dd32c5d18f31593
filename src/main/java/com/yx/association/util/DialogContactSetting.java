/*
 * A one-row dialog that either marks a member as a special friend (type 1) or removes that mark
 * (type 2), shown as soon as it is constructed. A tap sends the matching request with memberId and
 * closes the dialog. The loading dialog and toasts use the MainActivity instance rather than the
 * given context. Only a successful removal tells the UpdateStarFriends callback.
 */
package com.yx.association.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolDeleteStarFriend;
import com.yx.association.protocol.ProtocolSetStarFriend;
import com.yx.association.view.MyLoading;

public class DialogContactSetting {
	private Dialog mDialog;
	private static final int ITEM_LIKE = 1;
	private static final int ITEM_UNLIKE = 2;
	private Context context;
	/**
	 * 1 (ITEM_LIKE) or 2 (ITEM_UNLIKE). It picks both the row's label and the request sent on tap.
	 */
	private int type = 1;
	private String memberId = "";
	private UpdateStarFriends updateStar;

	/**
	 * The dialog shows immediately, so updateStar should be non-null whenever type is 2.
	 */
	public DialogContactSetting(Context context, int type, String memberId, UpdateStarFriends updateStar) {
		this.memberId = memberId;
		this.context = context;
		this.type = type;
		this.updateStar = updateStar;
		showContactSettings();

	}

	private void showContactSettings() {
		mDialog = new Dialog(context, R.style.yunka_dialog);
		View contentView = View.inflate(context, R.layout.layout_contact_item_setting, null);
		TextView contact_like = (TextView) contentView.findViewById(R.id.contact_like);

		// Any other type keeps the layout's default label.
		if (type == ITEM_LIKE) {
			contact_like.setText("设为特别关注好友");
		} else if (type == ITEM_UNLIKE) {
			contact_like.setText("取消特别关注");
		}
		mDialog.setContentView(contentView);
		setItemClickListener(contact_like);
		mDialog.show();
	}

	private void setItemClickListener(TextView contact_like) {
		contact_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// For any other type, a tap makes no request and only closes the dialog.
				switch (type) {
				case ITEM_LIKE:
					setStarFriend();
					break;
				case ITEM_UNLIKE:
					deleteStarFriend();
					break;
				default:
					break;
				}
				mDialog.dismiss();
			}
		});
	}

	/**
	 * On success only a toast is shown. The callback is not called, unlike in deleteStarFriend.
	 */
	protected void setStarFriend() {
		ProtocolSetStarFriend setStar = new ProtocolSetStarFriend(context);
		setStar.fetch(memberId, new BaseProtocol.RequestCallBack<String>() {

			@Override
			public void onRequestSuccess(String formData, String successMessage) {
				// The loading dialog is tied to the MainActivity instance, so it does not depend
				// on the context passed in.
				MyLoading.getDialog(MainActivity.getInstance()).dismiss();
				Toast.makeText(MainActivity.getInstance(), "已关注", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onRequestStart() {
				MyLoading.getDialog(MainActivity.getInstance()).show();
			}

			@Override
			public void onRequestLoading(long current, long total) {
				MyLoading.getDialog(MainActivity.getInstance()).show();
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				MyLoading.getDialog(MainActivity.getInstance()).dismiss();
				Toast.makeText(MainActivity.getInstance(), errorMessage, Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(MainActivity.getInstance()).dismiss();
			}
		});
	}

	/**
	 * Sends the removal request for memberId. Only on success is the caller told which id changed.
	 */
	protected void deleteStarFriend() {
		ProtocolDeleteStarFriend delete = new ProtocolDeleteStarFriend(context);
		delete.fetch(memberId, new BaseProtocol.RequestCallBack<String>() {

			@Override
			public void onRequestSuccess(String formData, String successMessage) {
				MyLoading.getDialog(MainActivity.getInstance()).dismiss();
				Toast.makeText(MainActivity.getInstance(), "已取消关注", Toast.LENGTH_SHORT).show();
				// Called after the toast, so the caller can drop or refresh this member in its
				// list.
				updateStar.needUpdate(memberId);
			}

			@Override
			public void onRequestStart() {
				MyLoading.getDialog(MainActivity.getInstance()).show();
			}

			@Override
			public void onRequestLoading(long current, long total) {
				MyLoading.getDialog(MainActivity.getInstance()).show();
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				MyLoading.getDialog(MainActivity.getInstance()).dismiss();
				Toast.makeText(MainActivity.getInstance(), errorMessage, Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(MainActivity.getInstance()).dismiss();
			}
		});
	}
	
	/**
	 * Lets the owner refresh its list when a member stops being a special friend.
	 */
	public interface UpdateStarFriends{
		public void needUpdate(String id);
	}


}
