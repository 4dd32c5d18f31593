/*
 * Shows the user's recent chat rooms so one can be picked as the target of a bill, a shared
 * activity, a shared project or a forwarded message; the constructor's int fixes the mode and the
 * matching payload. initViews reads rooms from SQLite and drops several room types before binding
 * them to the list. The list and the "create new" row then act on the mode: they open
 * FragmentStartGroupChat or FragmentChooseCommunity, or ask for confirmation in a two-button
 * dialog. A confirmed share calls a protocol's fetch, and each success callback marks the returned
 * message as the user's own, stores it and updates the room's last-message summary. A loading
 * dialog is shown on start and on progress and dismissed on every terminal callback.
 */
package com.yx.association.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.adapter.AdapterCharLately;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.ActivitiesInfo;
import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.ResponseProjectInfo;
import com.yx.association.common.CommonHelper;
import com.yx.association.common.MessageManager;
import com.yx.association.log.LogUtils;
import com.yx.association.observer.ObserverMessageComming;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolProjectShare;
import com.yx.association.protocol.ProtocolSendMessage;
import com.yx.association.protocol.ProtocolSendMessageLink;
import com.yx.association.protocol.ProtocolShareActivity;
import com.yx.association.receiver.MessageInfoExtras;
import com.yx.association.sqlite.ChatRoomsDataBaseHelper;
import com.yx.association.sqlite.MessageDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.ActionTextLeft;
import com.yx.association.titlebar.BaseAction;
import com.yx.association.view.MyLoading;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择成员界面
 */
public class FragmentChooseMember extends BaseFragment {

	/**
	 * Tag used for LogUtils output when the chat room query fails.
	 */
	private static final String LOG_TAG = "FragmentChooseBillMember";

	// 自定义控件
	@InjectView(id = R.id.ll_create_new)
	private View ll_create_new;

	// 本地控件
	@InjectView(id = R.id.lv_chat_lately)
	private ListView lv_chat_lately;

	@InjectView(id = R.id.tv_create_new_chat_room)
	private TextView tv_create_new_chat_room;

	/**
	 * Filtered rooms backing the adapter; item clicks index into it by position, so it must stay
	 * the same list the adapter was given.
	 */
	private List<ChatRoom> mList;

	// 自定义数据
	private ActionTextLeft mActionLeft = new ActionTextLeft();

	/**
	 * Defaults to "0", so the constructors that take no isOfficial never reach the
	 * community-picker branch in the item click handler.
	 */
	private String isOfficial = "0";

	/**
	 * Selects the behaviour in initEvents and the label in exec; a value outside 0 to 3 leaves the
	 * create row and list clicks doing nothing and the label unchanged.
	 */
	private int type = 0; // 默认为创建个人或群组账单

	/**
	 * The four mode values compared against type.
	 */
	private static final int CREATE_BILL = 0;

	private static final int SHARE_ACTIVITY = 1;

	private static final int SHARE_PROJECT = 2;

	private static final int SHARE_MESSAGE = 3;

	/**
	 * Tags handed to FragmentStartGroupChat from the create row, one per mode; for example, mode
	 * SHARE_MESSAGE (3) sends "7" together with the message.
	 */
	private static final String TAG_CREATEBILL = "2";

	private static final String TAG_SHARE_ACTIVITY = "3";

	private static final String TAG_SHARE_PROJECT = "4";

	private static final String TAG_SHARE_MESSAGE = "7";

	/**
	 * Payloads; each is set only by the constructor for its mode and stays null otherwise.
	 */
	private MessageInfoExtras message;

	private ActivitiesInfo activity;

	private ResponseProjectInfo projectInfo;

	/**
	 * 选择成员界面构造函数
	 * 
	 * @param type
	 *            0 为创建个人或群组账单, 1为分享活动界面
	 */
	public FragmentChooseMember(int type) {
		// This constructor holds no payload, so it only fits the bill mode.
		this.type = type;
	}

	/**
	 * 选择成员界面构造函数
	 * 
	 * @param type
	 *            0 为创建个人或群组账单, 1为分享活动界面， 2为分享项目，3为转发消息
	 * @param message
	 *            需要转发的消息
	 */
	public FragmentChooseMember(int type, MessageInfoExtras message) {
		this.type = type;
		// Kept for sendMessage and for the new-chat path in message mode.
		this.message = message;
	}

	/**
	 * 选择成员界面构造函数
	 * 
	 * @param type
	 *            0 为创建个人或群组账单, 1为分享活动界面， 2为分享项目，3为转发消息
	 * @param isOfficial
	 *            1官方，0非官方
	 * @param activity
	 *            需要分享的活动实体类
	 */
	public FragmentChooseMember(int type, String isOfficial, ActivitiesInfo activity) {
		this.type = type;
		this.isOfficial = isOfficial;
		// The event id is read from this activity in shareActivity, and the entity is passed on to
		// FragmentChooseCommunity or FragmentStartGroupChat.
		this.activity = activity;
	}

	/**
	 * 选择成员界面构造函数
	 * 
	 * @param type
	 *            0 为创建个人或群组账单, 1为分享活动界面， 2为分享项目，3为转发消息
	 * @param isOfficial
	 *            1官方，0非官方
	 * @param projectInfo
	 *            需要分享的项目实体类
	 */
	public FragmentChooseMember(int type, String isOfficial, ResponseProjectInfo projectInfo) {
		this.type = type;
		this.isOfficial = isOfficial;
		// projectInfo likewise supplies the project id for shareProject and is passed to the next
		// screen.
		this.projectInfo = projectInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.fragment_choose_bill_member);
		return getContentView();
	}

	@Override
	void initViews() {
		// Starts empty so that a failed query below still leaves a list to iterate.
		List<ChatRoom> list = new ArrayList<ChatRoom>();

		mList = new ArrayList<ChatRoom>();

		try {
			SQLiteDatabase db = SqliteManager.db;
			list = ChatRoomsDataBaseHelper.getChatRooms(db);
		} catch (Exception e) {
			// On any exception the error is only logged and the screen shows an empty list.
			LogUtils.d(LOG_TAG, "init view error by db");
		}

		// 这里去除会话类型为4，5，6，7，10，11的展示
		for (ChatRoom chatRoom : list) {

			// For example, rooms typed "1", "3" and "7" leave only "1" and "3" in mList.
			if (chatRoom.getType().equals("4") || chatRoom.getType().equals("5") || chatRoom.getType().equals("6")
					|| chatRoom.getType().equals("7") || chatRoom.getType().equals("10")
					|| chatRoom.getType().equals("11")) {
				continue;
			}

			mList.add(chatRoom);
		}

		// The adapter gets mList itself, so the positions in the click handler line up with the
		// rows shown.
		AdapterCharLately adapter = new AdapterCharLately(mList, mContainer);

		lv_chat_lately.setAdapter(adapter);
	}

	@Override
	void initEvents() {

		// The left title-bar action returned by getActions closes this screen.
		mActionLeft.setActionListenner(new BaseAction.OnActionListenner() {

			@Override
			public void onAction() {
				backward();
			}
		});

		ll_create_new.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each branch starts a new chat flow with the tag for the mode plus its payload;
				// bill mode passes no payload.
				if (type == CREATE_BILL) { // 新建账单的过来的情景
					addFragment(new FragmentStartGroupChat(TAG_CREATEBILL));
				} else if (type == SHARE_ACTIVITY) { // 分享活动的过来的情景
					addFragment(new FragmentStartGroupChat(TAG_SHARE_ACTIVITY, activity));
				} else if (type == SHARE_PROJECT) { // 分享项目的过来的情景
					addFragment(new FragmentStartGroupChat(TAG_SHARE_PROJECT, projectInfo));
				} else if (type == SHARE_MESSAGE) { // 分享消息的过来的情景
					addFragment(new FragmentStartGroupChat(TAG_SHARE_MESSAGE, message));
				}
			}
		});

		lv_chat_lately.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The room is captured as final so the dialog callbacks below can still use it
				// after the click returns.
				final ChatRoom chatRoom = mList.get(position);

				if (type == CREATE_BILL) { // 新建账单的过来的情景
					// Bill mode skips confirmation and opens the next screen with the room's chat
					// id.
					addFragment(new FragmentStartGroupChat(mList.get(position).getChat_id(), TAG_CREATEBILL));
				} else if (type == SHARE_ACTIVITY) { // 分享活动的过来的情景
					if (chatRoom.getType().equals("1") && isOfficial.equals("1")) { // 官方活动且会话类型为1时，进入选择社群界面
						// The first argument is 1 with the activity here, while the project branch
						// passes 2 with the project, matching SHARE_ACTIVITY and SHARE_PROJECT.
						addFragment(new FragmentChooseCommunity(1, chatRoom, activity, null));
					} else {
						// 创建分享出去的对话框
						CommonHelper.createTwoButtonDialog(mContainer, "确定分享到  " + chatRoom.getName() + "？", "确定",
								"取消", new CommonHelper.TwoButtonDialogListenner() {

									@Override
									public void onConfirm() {
										// Nothing is sent unless the user confirms; cancel leaves
										// the screen as it is.
										shareActivity(chatRoom);
									}

									@Override
									public void onCancel() {
									}
								});
					}

				} else if (type == SHARE_PROJECT) { // 分享项目的过来的情景
					if (chatRoom.getType().equals("1") && isOfficial.equals("1")) { // 官方项目且会话类型为1时，进入选择社群界面
						addFragment(new FragmentChooseCommunity(2, chatRoom, null, projectInfo));
					} else {
						// 创建分享出去的对话框
						CommonHelper.createTwoButtonDialog(mContainer, "确定分享到  " + chatRoom.getName() + "？", "确定",
								"取消", new CommonHelper.TwoButtonDialogListenner() {

									@Override
									public void onConfirm() {
										shareProject(chatRoom);
									}

									@Override
									public void onCancel() {
									}
								});
					}

				} else if (type == SHARE_MESSAGE) { // 分享消息的过来的情景
					// Forwarding has no community step: every room goes straight to confirmation.
					CommonHelper.createTwoButtonDialog(mContainer, "确定发送给  " + chatRoom.getName() + "？", "确定", "取消",
							new CommonHelper.TwoButtonDialogListenner() {

								@Override
								public void onConfirm() {
									sendMessage(chatRoom, message);
								}

								@Override
								public void onCancel() {

								}
							});
				}
			}
		});

	}

	/**
	 * 分享活动功能
	 * 
	 * @param chatRoom
	 *            需要分享到的chatRoom
	 */
	private void shareActivity(final ChatRoom chatRoom) {
		// Derives the value handed to FragmentChatInterFace: room type "3" gives 0 and any other
		// type gives 1, so a type "2" room opens the chat with 1.
		int i = 1;

		if (chatRoom.getType().equals("3")) {
			i = 0;
		}
		// Final local copy that shadows the field type, so the anonymous callback can capture it.
		final int type = i;

		ProtocolShareActivity pActivity = new ProtocolShareActivity(mContainer);

		pActivity.fetch(chatRoom.getChat_id(), activity.getEvent_id(), "",
				new BaseProtocol.RequestCallBack<MessageInfoExtras>() {

					@Override
					public void onRequestSuccess(MessageInfoExtras formData, String successMessage) {

						// The flag is set before the insert so the stored row carries it.
						formData.getMsg_content().setIsMine("true");
						// 判断是否存在于sqlite中，存在则更新，否则插入
						Boolean isFind = MessageDataBaseHelper.insertMessageInfoExtra(mContainer, SqliteManager.db,
								formData);

						// Only a false result from the insert refreshes the room's last message
						// time and summary and writes the room back.
						if (!isFind) {
							chatRoom.setLast_msg_time(formData.getMsg_time());
							chatRoom.setLast_msg_info(MessageManager.getLatestMessageInfo(chatRoom, formData));
							ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
						}

						// Opens the target room with the value computed above, then toasts and
						// closes the loading dialog.
						addFragment(new FragmentChatInterFace(chatRoom, type));

						Toast.makeText(mContainer, "分享活动成功", Toast.LENGTH_SHORT).show();

						MyLoading.getDialog(mContainer).dismiss();
					}

					@Override
					public void onRequestStart() {
						// The loading dialog appears on start and again on each progress report;
						// success, error and cancel each dismiss it.
						MyLoading.getDialog(mContainer).show();
					}

					@Override
					public void onRequestLoading(long current, long total) {
						MyLoading.getDialog(mContainer).show();
					}

					@Override
					public void onRequestError(String errorCode, String errorMessage) {
						Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();

						MyLoading.getDialog(mContainer).dismiss();
					}

					@Override
					public void onCancel() {
						MyLoading.getDialog(mContainer).dismiss();
					}
				});

	}

	/**
	 * 分享项目功能
	 * 
	 * @param chatRoom
	 *            需要分享到的chatRoom
	 */
	private void shareProject(final ChatRoom chatRoom) {
		// Same rule as shareActivity: room type "3" maps to 0 and all others map to 1.
		int i = 1;

		if (chatRoom.getType().equals("3")) {
			i = 0;
		}

		final int type = i;

		ProtocolProjectShare PProject = new ProtocolProjectShare(mContainer);

		// Differs from shareActivity only in the protocol used and the project id sent.
		PProject.fetch(chatRoom.getChat_id(), projectInfo.getProject_id(), "",
				new BaseProtocol.RequestCallBack<MessageInfoExtras>() {

					@Override
					public void onRequestSuccess(MessageInfoExtras formData, String successMessage) {

						formData.getMsg_content().setIsMine("true");
						// 判断是否存在于sqlite中，存在则更新，否则插入
						Boolean isFind = MessageDataBaseHelper.insertMessageInfoExtra(mContainer, SqliteManager.db,
								formData);

						if (!isFind) {
							chatRoom.setLast_msg_time(formData.getMsg_time());
							chatRoom.setLast_msg_info(MessageManager.getLatestMessageInfo(chatRoom, formData));
							ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
						}

						addFragment(new FragmentChatInterFace(chatRoom, type));

						Toast.makeText(mContainer, "分享项目成功", Toast.LENGTH_SHORT).show();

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
						Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();

						MyLoading.getDialog(mContainer).dismiss();
					}

					@Override
					public void onCancel() {
						MyLoading.getDialog(mContainer).dismiss();
					}
				});

	}

	/**
	 * 转发消息功能
	 * 
	 * @param chatRoom
	 *            需要分享到的chatRoom
	 * @param message
	 *            需要发送的message
	 */
	private void sendMessage(final ChatRoom chatRoom, final MessageInfoExtras message) {

		String mediaType = "";
		String messageInfo = "";
		String imageId = "";
		String voiceId = "";
		String fileId = "";
		// The media type is parsed from the forwarded message's content; non-numeric text throws
		// NumberFormatException before any request is made.
		int type = Integer.parseInt(message.getMsg_content().getMedia_type());
		// Text sends its body, while image, file and voice fill the slot for their kind with the
		// message's data id; all other slots stay empty.
		if (type == 1) { // 文本
			mediaType = "1";
			messageInfo = message.getMsg_content().getText();
		} else if (type == 2) { // 图片
			mediaType = "2";
			imageId = message.getData_id();
		} else if (type == 7) { // 文件
			mediaType = "7";
			fileId = message.getData_id();
		} else if (type == 3) { // 语音
			mediaType = "3";
			voiceId = message.getData_id();
		} else if (type == 101) { // 链接
			sendMessageLink(chatRoom, "", message.getData_content().getTitle(), message.getData_content().getLogo(),
					message.getData_content().getInfo(), message.getJump_url(), "");
			return;
		}

		ProtocolSendMessage sendMessage = new ProtocolSendMessage(mContainer);
		// Every slot except the one set above is sent as an empty string.
		sendMessage.fetch(chatRoom.getChat_id(), "", mediaType, messageInfo, imageId, voiceId, "", "", fileId,
				new BaseProtocol.RequestCallBack<MessageInfoExtras>() {

					@Override
					public void onRequestSuccess(MessageInfoExtras extra, String successMessage) {
						// The dialog is dismissed first, before the local writes.
						MyLoading.getDialog(mContainer).dismiss();

						extra.getMsg_content().setIsMine("true");
						// Unlike the share paths, the insert result is ignored, and the room
						// summary is refreshed whenever a room is given.
						MessageDataBaseHelper.insertMessageInfoExtra(mContainer, SqliteManager.db, extra);
						if (null != chatRoom) {
							chatRoom.setLast_msg_time(extra.getMsg_time());
							chatRoom.setLast_msg_info(MessageManager.getLatestMessageInfo(chatRoom, extra));
							ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
						}

						Toast.makeText(mContainer, "已发送", Toast.LENGTH_SHORT).show();

						// 单个消息通知主界面
						ObserverMessageComming.newlyMessage(extra);

						// Leaves this screen once the message is stored and announced.
						backward();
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
						MyLoading.getDialog(mContainer).dismiss();
					}

				});
	}

	/**
	 * Sends a link message and is used by sendMessage for media type 101; chatRoom must be
	 * non-null here because its chat id is read before the request.
	 */
	public void sendMessageLink(final ChatRoom chatRoom, String member_id, String title, String logo, String info,
			String link, String at_list) {
		// The request is built on MainActivity.getInstance(), while the callbacks use mContainer.
		ProtocolSendMessageLink sendLink = new ProtocolSendMessageLink(MainActivity.getInstance());
		sendLink.fetch(chatRoom.getChat_id(), member_id, title, logo, info, link, at_list,
				new BaseProtocol.RequestCallBack<MessageInfoExtras>() {

					@Override
					public void onRequestSuccess(MessageInfoExtras extra, String successMessage) {
						MyLoading.getDialog(mContainer).dismiss();

						extra.getMsg_content().setIsMine("true");
						MessageDataBaseHelper.insertMessageInfoExtra(mContainer, SqliteManager.db, extra);
						if (null != chatRoom) {
							chatRoom.setLast_msg_time(extra.getMsg_time());
							chatRoom.setLast_msg_info(MessageManager.getLatestMessageInfo(chatRoom, extra));
							ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
						}

						Toast.makeText(mContainer, "已发送", Toast.LENGTH_SHORT).show();

						// 单个消息通知主界面
						ObserverMessageComming.newlyMessage(extra);

						backward();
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
						MyLoading.getDialog(mContainer).dismiss();
					}

				});
	}

	@Override
	public void exec() {
		// Sets the create-row label for the mode; activity and project share one label.
		if (type == CREATE_BILL) { // 新建账单的过来的情景
			tv_create_new_chat_room.setText("创建新的收费对象");
		} else if (type == SHARE_ACTIVITY || type == SHARE_PROJECT) { // 分享活动或项目的过来的情景
			tv_create_new_chat_room.setText("创建新的分享对象");
		} else if (type == SHARE_MESSAGE) { // 分享消息的过来的情景
			tv_create_new_chat_room.setText("创建新的对话");
		}
	}

	@Override
	public Action[] getActions() {
		ActionText text = new ActionText();
		text.setWeight(1);
		// The back action comes first, followed by an ActionText given weight 1.
		return new Action[] { mActionLeft, text };
	}

	@Override
	public String getTitle() {
		// Returns no title text, even though showTitle returns true.
		return "";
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

	/**
	 * Resume does no work here; the room list is only filled in initViews.
	 */
	@Override
	public void onFragmentResume() {

	}

}
