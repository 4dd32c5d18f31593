/*
 * Shows the details of one member whose membership is about to expire, taken from the
 * ChargeReminderInfo given to the constructor. exec fills the text views and chooses the avatar
 * source. It uses the contact's stored local image when that file exists; otherwise it loads the
 * remote avatar and saves the result to a file named after the member id. The avatar opens a
 * one-image pager, the bill button opens a bill form for this member, and the message button opens
 * a chat. That chat room is found in the local database or fetched from the server first. Every
 * view field stays null until initViews runs, and initEvents and exec both dereference them.
 */
package com.yx.association.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.yx.association.R;
import com.yx.association.activitiy.ImagePagerActivity;
import com.yx.association.bean.ChargeReminderInfo;
import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.ContactInfo;
import com.yx.association.bean.ReleaseImageInfo;
import com.yx.association.common.SaveLocalFiles;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetFriendChatRoom;
import com.yx.association.sqlite.ChatRoomsDataBaseHelper;
import com.yx.association.sqlite.ContactsDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.util.ImageLoader;
import com.yx.association.view.MyLoading;

import java.io.File;
import java.util.ArrayList;

/**
 * 即将到期会员 详情
 */
public class FragmentChargeReminderDetail extends BaseFragment{
	private static final String LOG_TAG="FragmentChargeReminderDetail";
	/**
	 * The member being shown. It is set once by the constructor and read by every click handler
	 * and by exec, so it must be non-null before any of them run.
	 */
	private ChargeReminderInfo reminderInfo;
	
	private ImageView reminder_user_head;
	private TextView reminder_user_name;
	private TextView reminder_user_title;
	private TextView reminder_user_job;
	private TextView reminder_add_time;
	private TextView reminder_end_signature;
	
	private Button reminder_create_charge_bill;
	private Button reminder_send_message;
	
	public FragmentChargeReminderDetail(ChargeReminderInfo info){
		this.reminderInfo=info;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_charge_reminder_info);
		return getContentView();
	}

	@SuppressWarnings("deprecation")
	@Override
	void initViews() {
		// Each cast assumes layout_charge_reminder_info holds a view of that type under the id; a
		// different type throws ClassCastException here.
		reminder_user_head=(ImageView) findViewById(R.id.reminder_user_head);
		reminder_user_name=(TextView) findViewById(R.id.reminder_user_name);
		reminder_user_title=(TextView) findViewById(R.id.reminder_user_title);
		reminder_user_job=(TextView) findViewById(R.id.reminder_user_job);
		reminder_add_time=(TextView) findViewById(R.id.reminder_add_time);
		reminder_end_signature=(TextView) findViewById(R.id.reminder_end_signature);
		
		reminder_create_charge_bill=(Button) findViewById(R.id.reminder_create_charge_bill);
		reminder_send_message=(Button) findViewById(R.id.reminder_send_message);
	}

	@Override
	void initEvents() {
		reminder_user_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The pager takes a list plus a start index, so the avatar URL is wrapped in a
				// one-element list and index 0 selects it.
				ArrayList<ReleaseImageInfo> urlList = new ArrayList<ReleaseImageInfo>();
				ReleaseImageInfo imgInfo=new ReleaseImageInfo();
				imgInfo.setImgSource(reminderInfo.getAvatar());
				urlList.add(imgInfo);
				Intent intent = new Intent(mContainer, ImagePagerActivity.class);
				// The list and position are passed under the keys "image_urls" and "image_index",
				// which the pager activity has to read by the same names.
				intent.putParcelableArrayListExtra("image_urls", urlList);
				intent.putExtra("image_index", 0);
				mContainer.startActivity(intent);
			}
		});
		
		reminder_create_charge_bill.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bill form gets both the member id and the current expiry time, so it opens
				// already tied to this member.
				addFragment(new FragmentCreateBillSingle(reminderInfo.getMember_id(),
						reminderInfo.getExpire_time()));
			}
		});
		
		reminder_send_message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks go through findChatRoom, which either opens a stored room at once or
				// first asks the server for one.
				findChatRoom(reminderInfo.getMember_id());
			}
		});
	}

	@Override
	public void onFragmentResume() {

	}

	@SuppressWarnings("deprecation")
	@Override
	public void exec() {
		reminder_user_name.setText(reminderInfo.getRealname());
		reminder_user_job.setText(reminderInfo.getJob());
		reminder_add_time.setText(reminderInfo.getAdd_time());
		reminder_end_signature.setText(reminderInfo.getExpire_time());
		// An empty title name hides the view entirely, so no blank row is left. getTitle_name must
		// not be null, since equals is called on it.
		if(reminderInfo.getTitle_name().equals("")){
			reminder_user_title.setVisibility(View.GONE);
		}else{
			reminder_user_title.setVisibility(View.VISIBLE);
			reminder_user_title.setText(reminderInfo.getTitle_name());
		}
		
		// A member who is also a stored contact may already have an avatar on the device, and that
		// copy is preferred over a network load.
		ContactInfo contact=ContactsDataBaseHelper.findContactByMemberId(SqliteManager.db, 
				reminderInfo.getMember_id());
		if(contact==null){
			loadRemoteImageHead(reminderInfo);
		}else{
			// A null local path is replaced by an empty string so the File constructor below gets
			// a non-null argument. A path with no file behind it falls through to the remote load.
			if(contact.getLocal_vator()==null){
				contact.setLocal_vator("");
			}
			File file = new File(contact.getLocal_vator());
			if(file.exists()){
				ImageLoader.getInstance().loadImage(file.getAbsolutePath(), reminder_user_head);
			}else{
				loadRemoteImageHead(reminderInfo);
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private void loadRemoteImageHead(ChargeReminderInfo info){
		// This is the Universal Image Loader singleton, written with its full name because the
		// imported ImageLoader is the app's own utility used for local files. It displays the
		// avatar URL, and only completion is handled; start, failure and cancel do nothing.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance()
		.displayImage(reminderInfo.getAvatar(),reminder_user_head, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bp) {
				// A loaded bitmap is shown and saved as the member id plus ".jpg", for example
				// member "25" gives "25.jpg", in the user-info files.
				if(bp!=null){
					reminder_user_head.setImageBitmap(bp);
					File file = SaveLocalFiles.getUserInfoFile(mContainer, 
							reminderInfo.getMember_id()+".jpg");
					SaveLocalFiles.saveImageToLocal(mContainer, file, bp);
				}else{
					//加载错误时设置默认值
					File file = SaveLocalFiles.getUserInfoFile(mContainer, 
							reminderInfo.getMember_id()+".jpg");
					// With a null bitmap, the bundled default head is decoded, shown, and saved
					// under the same member-id file name.
					Bitmap bitmap = BitmapFactory.decodeResource(mContainer.getResources(),
							R.drawable.user_head_default);
					reminder_user_head.setImageBitmap(bitmap);
					SaveLocalFiles.saveImageToLocal(mContainer, file, bitmap);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}
	
	/**
	 * When the shared database is open, a stored chat room for this member is reused. When it is
	 * missing, or has no room for the member, the server is asked for one.
	 */
	private void findChatRoom(String memberId){
		if(SqliteManager.db==null){
			createNewChatRoom(memberId);
		}else{
			try {
				ChatRoom chatRoom = ChatRoomsDataBaseHelper.findChatRoomByMemberId(SqliteManager.db, memberId);
				if(chatRoom==null){
					createNewChatRoom(memberId);
				}else{
					// A stored room whose member id is null opens nothing, and no server request
					// is made in that case either.
					if(chatRoom.getMember_id()!=null){
						addFragment(new FragmentChatInterFace(chatRoom,0));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The loading dialog is shown on start and on every progress call, and dismissed on success,
	 * error and cancel.
	 */
	private void createNewChatRoom(String member_id){
		ProtocolGetFriendChatRoom protocol = new ProtocolGetFriendChatRoom(mContainer);
		protocol.fetch(member_id, new BaseProtocol.RequestCallBack<ChatRoom>() {

			@Override
			public void onRequestSuccess(ChatRoom formData,
					String successMessage) {
				// The friend id is set from the reminder before the room is handed to the chat
				// screen and written to the local chat-room table.
				formData.setFriend_id(reminderInfo.getMember_id());
				addFragment(new FragmentChatInterFace(formData, 0));
				ChatRoomsDataBaseHelper.insertChatRoom(mContainer, SqliteManager.db, formData);
				MyLoading.getDialog(mContainer).dismiss();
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
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(mContainer, "创建聊天室失败", 0).show();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}

	@Override
	public boolean isRoot() {
		return false;
	}

	@Override
	public boolean isSingleton() {
		return false;
	}

	/**
	 * The title bar gets only a back arrow, and the flags below turn off the bottom bar, the
	 * action button and sliding.
	 */
	@Override
	public Action[] getActions() {
		return new Action[] { new ActionLeftArrow()};
	}

	@Override
	public String getTitle() {
		return "详细资料";
	}

	@Override
	public boolean showTitle() {
		return true;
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
	public boolean showActionButton() {
		return false;
	}

	@Override
	public View.OnClickListener getActionButtonOnclickListener() {
		return null;
	}

}
