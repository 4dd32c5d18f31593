/*
 * Runs the association home page. It has shortcut rows to dynamics, activities, projects, the
 * bridge and services, red dots for new content, the association logo, and the list of recent chat
 * rooms read from the local database. The red dots come from hasNew flags in SharedDataUtil files:
 * onNewMessage sets the dynamics flag, and opening a section clears its flags. The page listens to
 * ObserverMessageComming and ObserverDeleteChatRoom from onCreateView to onDestroyView and reloads
 * the chat list on each event. It only does so once initViews has created the list view, which is
 * why the callbacks and onFragmentResume test home_lv_chat for null.
 */
package com.yx.association.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.yx.association.R;
import com.yx.association.adapter.AdapterCharLately;
import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.UserCommunity;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.SaveLocalFiles;
import com.yx.association.observer.ObserverDeleteChatRoom;
import com.yx.association.observer.ObserverMessageComming;
import com.yx.association.receiver.MessageInfoExtras;
import com.yx.association.receiver.MessageReceiver;
import com.yx.association.sqlite.ChatRoomsDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionHomeLogoImage;
import com.yx.association.titlebar.ActionImage;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;
import com.yx.association.util.SharedDataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页：协会的动态、活动、项目、商桥、服务入口和最近会话列表。
 * 标题是协会名称和简称（"name,subname"，MainActivity.setHomeTitle 拆开显示），左边是协会logo，
 * 右边是协会互通入口，其他协会有新消息时带红点。
 */
public class FragmentHomePage extends BaseFragment implements
		ObserverMessageComming.OnMessagCommingListener,
		ObserverDeleteChatRoom.OnDeleteChatRoomListener,
		FragmentInterWorking.InterAlarm {

	/**
	 * Key used inside every flag file; the file name says which section the flag belongs to.
	 */
	private static final String HAS_NEW = "hasNew";

	private ActionHomeLogoImage actionLogo = new ActionHomeLogoImage();
	private ActionImage actionInter = new ActionImage();
	private View home_iv_dynamic_new, home_iv_activity_new, home_iv_project_new;
	private ListView home_lv_chat;
	/**
	 * The adapter is built on this instance, so the list is cleared and refilled in place rather
	 * than replaced.
	 */
	private List<ChatRoom> chatRooms = new ArrayList<ChatRoom>();
	private AdapterCharLately adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fragment_home_page);
		// Registered here and removed in onDestroyView, so events only arrive while the view
		// exists; a callback can still come before initViews has run.
		ObserverMessageComming.addListener(this);
		ObserverDeleteChatRoom.addListener(this);
		return getContentView();
	}

	@Override
	public void onDestroyView() {
		ObserverMessageComming.removeListener(this);
		ObserverDeleteChatRoom.removeListener(this);
		super.onDestroyView();
	}

	@Override
	void initViews() {
		home_iv_dynamic_new = findViewById(R.id.home_iv_dynamic_new);
		home_iv_activity_new = findViewById(R.id.home_iv_activity_new);
		home_iv_project_new = findViewById(R.id.home_iv_project_new);
		home_lv_chat = (ListView) findViewById(R.id.home_lv_chat);
		adapter = new AdapterCharLately(chatRooms, mContainer);
		home_lv_chat.setAdapter(adapter);
	}

	@Override
	void initEvents() {
		findViewById(R.id.home_ll_dynamic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dynamics keep a single flag with no per-association copy, so only that file is
				// cleared, matching what showNewMarks reads.
				SharedDataUtil.setSharedData(mContainer, SharedDataUtil.DYNAMIC, HAS_NEW, "false");
				addFragment(new FragmentCommunityDynamic());
			}
		});
		findViewById(R.id.home_ll_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearNew(SharedDataUtil.ACTIVITY);
				addFragment(new FragmentActivitiesList());
			}
		});
		findViewById(R.id.home_ll_project).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearNew(SharedDataUtil.PROJECT);
				addFragment(new FragmentCommunityProjects());
			}
		});
		findViewById(R.id.home_ll_bridge).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragment(new FragmentBridgeHome());
			}
		});
		findViewById(R.id.home_ll_service).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragment(new FragmentServiceList());
			}
		});
		actionInter.setActionListenner(new BaseAction.OnActionListenner() {
			@Override
			public void onAction() {
				// Passes itself as the InterAlarm so the inter-working page can switch the title
				// bar dot through setAlarmVisible.
				addFragment(new FragmentInterWorking(FragmentHomePage.this));
			}
		});
		home_lv_chat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openChatRoom(chatRooms.get(position));
			}
		});
	}

	@Override
	public void exec() {
		loadChatRooms();
		showNewMarks();
	}

	/**
	 * 打开会话：未读数和@标记清零。单聊、群聊进聊天界面（带进入前的未读数），
	 * 系统会话（系统消息、资料变更、活动消息、项目消息等）进通知列表。
	 */
	private void openChatRoom(ChatRoom chatRoom) {
		// Read before the count is zeroed, so the chat page still receives how many messages were
		// unread; for example, "5" passes 5 while the stored row becomes "0".
		int unread = Integer.parseInt(chatRoom.getUnread_msg_num());
		chatRoom.setUnread_msg_num("0");
		chatRoom.setIs_atme("0");
		// Written back at once so later reloads from the database show the cleared count and @
		// flag.
		ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
		MessageReceiver.getReminderMessageNumber(0);
		String type = chatRoom.getType();
		// Type "3" opens the chat page with 0, and types "1", "2", "8" and "9" open it with 1.
		// Every other type goes to the notification list with the chat id and type.
		if (type.equals("3")) {
			addFragment(new FragmentChatInterFace(chatRoom, 0, unread));
		} else if (type.equals("1") || type.equals("2") || type.equals("8")
				|| type.equals("9")) {
			addFragment(new FragmentChatInterFace(chatRoom, 1, unread));
		} else {
			addFragment(new FragmentMemberInfoChangedList(chatRoom.getChat_id(), type));
		}
	}

	/** 本地保存的首页会话（is_home 为"1"），最近有消息的在前 */
	private void loadChatRooms() {
		chatRooms.clear();
		for (ChatRoom chatRoom : ChatRoomsDataBaseHelper.getChatRooms(SqliteManager.db)) {
			if ("1".equals(chatRoom.getIs_home())) {
				chatRooms.add(chatRoom);
			}
		}
		// The same list object is handed to the adapter, so notifying it is enough to redraw.
		adapter.notifyDataSetChanged();
	}

	/** 动态、活动、项目有新内容时显示红点（MessageReceiver 记下的 hasNew） */
	private void showNewMarks() {
		home_iv_dynamic_new.setVisibility(hasNew(SharedDataUtil.DYNAMIC) ? View.VISIBLE : View.GONE);
		// Activities and projects show the dot if either the plain flag or the one suffixed with
		// the current cid is set. With cid 12, for example, both SharedDataUtil.ACTIVITY and
		// SharedDataUtil.ACTIVITY + "_12" are checked.
		home_iv_activity_new.setVisibility(hasNew(SharedDataUtil.ACTIVITY)
				|| hasNew(SharedDataUtil.ACTIVITY + "_" + getCid()) ? View.VISIBLE : View.GONE);
		home_iv_project_new.setVisibility(hasNew(SharedDataUtil.PROJECT)
				|| hasNew(SharedDataUtil.PROJECT + "_" + getCid()) ? View.VISIBLE : View.GONE);
		// The inter-working dot reads its own file under a key equal to the file name, not
		// HAS_NEW.
		actionInter.setAlarmDotVisible(SharedDataUtil.getSharedData(mContainer,
				SharedDataUtil.INTER_WORKING, SharedDataUtil.INTER_WORKING, "false").equals("true"));
	}

	private boolean hasNew(String fileName) {
		// Any value other than the exact text "true", including a missing entry, reads as false.
		return SharedDataUtil.getSharedData(mContainer, fileName, HAS_NEW, "false").equals("true");
	}

	/** 活动、项目的标记分别记在 name 和 name_cid 下，打开时一起清掉 */
	private void clearNew(String fileName) {
		SharedDataUtil.setSharedData(mContainer, fileName, HAS_NEW, "false");
		SharedDataUtil.setSharedData(mContainer, fileName + "_" + getCid(), HAS_NEW, "false");
	}

	private String getCid() {
		return UserInfo.getInstance().getMember().getCommunity().getCid();
	}

	/** 协会logo：先用本地缓存的 cid.jpg，没有时下载并缓存（logo变更时 MessageReceiver 删掉缓存） */
	private void showCommunityLogo() {
		UserCommunity community = UserInfo.getInstance().getMember().getCommunity();
		// The cache file is named after the cid, so each association keeps its own logo file.
		final File file = SaveLocalFiles.getCommunityPicture(mContainer, community.getCid() + ".jpg");
		// The default logo is set first, so it shows while a download is pending or if the
		// download fails.
		actionLogo.setBackGroundImage(R.drawable.community_logo);
		if (file.exists()) {
			actionLogo.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
		} else {
			ImageLoader.getInstance().loadImage(community.getLogo(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					// A failed load gives a null bitmap; then nothing is cached and the default
					// stays.
					if (bitmap != null) {
						actionLogo.setImageBitmap(bitmap);
						SaveLocalFiles.saveImageToLocal(mContainer, file, bitmap);
					}
				}
			});
		}
	}

	@Override
	public void onNewMessage(MessageInfoExtras message) {
		// msg_type must be numeric text, since parseInt throws otherwise.
		int type = Integer.parseInt(message.getMsg_type());
		if (type == 10060) {// 协会动态
			SharedDataUtil.setSharedData(mContainer, SharedDataUtil.DYNAMIC, HAS_NEW, "true");
		} else if (type == 10055 && mContainer.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container) == this) {// 协会名称或logo变更，首页正显示时
			mContainer.setHomeTitle(getTitle());
			showCommunityLogo();
		}
		// Runs for every message type after any flag above has been written, so the dots pick up
		// the new value along with the reloaded rooms.
		if (home_lv_chat != null) {
			loadChatRooms();
			showNewMarks();
		}
	}

	@Override
	public void onInsertMessage(ChatRoom chatRoom, int type) {
		// Only the room list is reloaded here; the red dots are left as they are.
		if (home_lv_chat != null) {
			loadChatRooms();
		}
	}

	@Override
	public void onDeleteChatRoom(ChatRoom chatRoom) {
		if (home_lv_chat != null) {
			loadChatRooms();
		}
	}

	@Override
	public void setAlarmVisible(Boolean b) {
		actionInter.setAlarmDotVisible(b);
	}

	@Override
	public Action[] getActions() {
		ActionText text = new ActionText();
		text.setWeight(1);
		return new Action[] { actionLogo, text, actionInter };
	}

	/**
	 * MainActivity.adjustPage 每次显示首页时调用（标题栏的 action 此时已重新生成）。
	 * 第一次调用时界面可能还没建好。
	 */
	@Override
	public void onFragmentResume() {
		// The logo is reloaded on every resume, so a cache file removed while the page was hidden
		// is downloaded again.
		actionInter.setBackGroundImage(R.drawable.home_icon_interworking);
		showCommunityLogo();
		if (home_lv_chat != null) {
			loadChatRooms();
			showNewMarks();
		}
	}

	@Override
	public String getTitle() {
		UserCommunity community = UserInfo.getInstance().getMember().getCommunity();
		return community.getName() + "," + community.getSubname();
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public boolean isRoot() {
		return true;
	}

	@Override
	public boolean showBottomBar() {
		return true;
	}
}
