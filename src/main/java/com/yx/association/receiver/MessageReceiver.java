/*
 * Handles push messages that reach the main activity as broadcasts. Each intent carries a JSON
 * string under "key_message_extra", which is parsed into MessageInfoExtras and dispatched by its
 * numeric msg_type. The handlers write messages, chat rooms, contacts, schedules and the user
 * record into the database held in SqliteManager.db, and set "hasNew" flags in shared preferences.
 * They also notify UI observers such as ObserverMessageComming and ObserverRemindeNumberChange.
 * Several handlers first fetch missing chat room, member or personal data from the server and do
 * their database work inside the request callbacks. Nothing is processed unless UserInfo holds a
 * current member, and the current member's own messages are dropped unless their type is 10001.
 */
package com.yx.association.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.ContactInfo;
import com.yx.association.bean.MemberInfo;
import com.yx.association.bean.PersonalInfo;
import com.yx.association.bean.ResponseFixedChatRoom;
import com.yx.association.bean.ScheduleInfo;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.AssociationManager;
import com.yx.association.common.CacheManager;
import com.yx.association.common.CommonHelper;
import com.yx.association.common.Constants;
import com.yx.association.common.MessageManager;
import com.yx.association.common.SaveLocalFiles;
import com.yx.association.fragment.BaseFragment;
import com.yx.association.fragment.FragmentChatInterFace;
import com.yx.association.fragment.FragmentHomePage;
import com.yx.association.log.LogUtils;
import com.yx.association.observer.LoginObserver;
import com.yx.association.observer.ObserverDeleteChatRoom;
import com.yx.association.observer.ObserverMessageComming;
import com.yx.association.observer.ObserverRemindeNumberChange;
import com.yx.association.observer.ObserverUnReadMessage;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetChatRoomInfo;
import com.yx.association.protocol.ProtocolGetMemberInfo;
import com.yx.association.protocol.ProtocolGetPersonalInfo;
import com.yx.association.protocol.ProtocolGetSameChtaRooms;
import com.yx.association.protocol.ProtocolUserLogout;
import com.yx.association.sqlite.ChatRoomsDataBaseHelper;
import com.yx.association.sqlite.ContactsDataBaseHelper;
import com.yx.association.sqlite.MemberInfoDataBase;
import com.yx.association.sqlite.MessageDataBaseHelper;
import com.yx.association.sqlite.ScheduleDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.sqlite.UserInfoDataBase;
import com.yx.association.util.SharedDataUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Bound to one MainActivity, which supplies the context, the fragment manager, assets, resources
 * and the backToLogin navigation used by the handlers.
 */
public class MessageReceiver extends BroadcastReceiver {
	private static final String LOG_TAG = "MessageReceiver";
	/**
	 * Static, so it is shared by all instances and replaced by each broadcast's extras before
	 * anything else runs.
	 */
	public static Bundle bundle;
	public MainActivity mContainer;
	public MessageReceiver(MainActivity context){
		this.mContainer=context;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		bundle = intent.getExtras();
		String message=bundle.getString("key_message_extra");
		// The fragment showing in fragment_container decides later whether unread counts rise or
		// the message goes straight to the open screen. It is null when no fragment is attached.
		BaseFragment fragmentCurrent=(BaseFragment) mContainer.getSupportFragmentManager().
				findFragmentById( R.id.fragment_container );
		// The payload is parsed twice. The generic JSONObject is kept as value so handlerMessage
		// can re-read it as another bean (MessageInfoWithChatRoom for 10011/10012), and a second
		// parse fills MessageInfoExtras.
		JSONObject value = JSON.parseObject(message);
		MessageInfoExtras msgExtra= JSON.parseObject(value.toJSONString(),MessageInfoExtras.class);
		// msg_type arrives as a string; a non-numeric value throws NumberFormatException and the
		// broadcast is abandoned.
		int type=Integer.parseInt(msgExtra.getMsg_type());
		// Every branch below reads the current member's id, so no message is handled before a
		// member is set on UserInfo.
		if(UserInfo.getInstance().getMember()!=null){
			if(msgExtra.getMsg_content().getMember_id().equals(UserInfo.getInstance().getMember().getMember_id())
					&&type==10001){//是自己发的撤销撤销消息
				msgExtra.getMsg_content().setText("您撤回了一条消息");
				msgExtra.getMsg_content().setIsWeakMessage("true");
				// Recall of a message sent by this member: the recall notice is stored as a weak
				// (system-style) message with fixed text, and the chat room summary is refreshed
				// from it. The chat room is looked up by chat_id.
				MessageDataBaseHelper.insertMessageInfoExtra(mContainer, SqliteManager.db, msgExtra);
				ObserverMessageComming.newlyMessage(msgExtra);
				ChatRoom chatRoom=ChatRoomsDataBaseHelper.findChatRoomByChatId(SqliteManager.db, msgExtra.getChat_id());
				if(chatRoom!=null){
					String lastMsg=MessageManager.getLatestMessageInfo(chatRoom, msgExtra);
					if(!lastMsg.equals(""))
						chatRoom.setLast_msg_info(lastMsg);
					chatRoom.setLast_msg_time(msgExtra.getMsg_time());
					ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
					ObserverMessageComming.newlyMessage(msgExtra);
				}
			}else if(!msgExtra.getMsg_content().getMember_id().equals(UserInfo.getInstance().getMember().getMember_id())){
				//1.顶级消息提醒
				setOtherMessageAlarm(type, msgExtra);
				//2.最新消息ID
				Constants.lastMsgId=msgExtra.getMsg_content().getMsg_id();
				// The stored high-water mark is keyed per member as "<member_id>_" +
				// LAST_MESSAGE_ID. A missing entry comes back as "" and is treated as 0.
				String localMsgId=SharedDataUtil.getSharedData(mContainer, SharedDataUtil.LAST_MESSAGE_ID, 
						UserInfo.getInstance().getMember().getMember_id()+"_"+SharedDataUtil.LAST_MESSAGE_ID, "");
				int localMessagegId=0;
				if(!localMsgId.equals("")){
					localMessagegId=Integer.parseInt(localMsgId);
				}
				// The stored id only moves forward. With "120" stored, an incoming msg_id "118"
				// leaves it at 120, while "125" stores 125. Both values must parse as int.
				if(localMessagegId<Integer.parseInt(Constants.lastMsgId)){
					SharedDataUtil.setSharedData(mContainer, SharedDataUtil.LAST_MESSAGE_ID,
							UserInfo.getInstance().getMember().getMember_id()+"_"+SharedDataUtil.LAST_MESSAGE_ID,Constants.lastMsgId);
				}
				//3.按消息类型处理
				handlerMessage(msgExtra, value, fragmentCurrent);
			}
		}
    }
	/**
	 * 处理其他协会的消息提醒
	 * @param jsType 消息类型
	 * @param msg 消息
	 * @return 消息是否来自其他协会
	 */
	public static Boolean setOtherMessageAlarm(int jsType,MessageInfoExtras msg){
		// onReceive ignores the return value. The method is static and so uses
		// MainActivity.getInstance() rather than mContainer.
		Boolean isSameAssociation=false;
		// Type 10040 returns false before the community comparison, so it never sets the
		// cross-community flags.
		if(jsType==10040)
			return false;
		// isSameAssociation becomes true when the message's cid differs from the current
		// community's cid.
		if(!msg.getCid().equals(UserInfo.getInstance().getMember().getCommunity().getCid())){
			isSameAssociation=true;
			// For a foreign cid, the flags are set only when the cid is not "0" and the type is
			// outside the listed set. Two flags are written: one keyed per cid and one global. For
			// example, cid "7" with type 10030 sets INTER_WORKING_7 and INTER_WORKING to "true"
			// and notifies observers.
			if(!(msg.getCid().equals("0")||jsType==10051||jsType==10010||jsType==10011||jsType==10050
				||jsType==10001||jsType==10013||jsType==10052||jsType==10012||jsType==10053||jsType==10055||jsType==10002)){//个人私聊、群聊，个人点对点不处理；
					SharedDataUtil.setSharedData(MainActivity.getInstance(), SharedDataUtil.INTER_WORKING, 
							SharedDataUtil.INTER_WORKING+"_"+msg.getCid(), "true");
					SharedDataUtil.setSharedData(MainActivity.getInstance(), SharedDataUtil.INTER_WORKING, 
							SharedDataUtil.INTER_WORKING, "true");
					ObserverMessageComming.newlyMessage(msg);
			}
			// A 10051 from another community only shows its title in a one-button dialog whose
			// listener does nothing. A 10051 from the current community is handled by
			// exitAssociationAlert in handlerMessage.
			if(jsType==10051){
				CommonHelper.createOneButtonDialog(MainActivity.getInstance(),"提示", msg.getTitle(), 
						new CommonHelper.TwoButtonDialogListenner() {
					
					@Override
					public void onConfirm() {
						return;
					}
					
					@Override
					public void onCancel() {
					}
				});
			}
		}
		return isSameAssociation;
	}
	/**
	 * Routes by msg_type. Types without a case fall to default and are ignored. Several cases
	 * share a handler and differ only in the summary text shown in the chat list.
	 */
	private void handlerMessage(MessageInfoExtras message,JSONObject value,BaseFragment fragmentCurrent){
		int type=Integer.parseInt(message.getMsg_type());
		switch(type){
			case 10000:
				handlerChatRoomMessage(message,fragmentCurrent);
				break;
			case 10001:
				deleteUndoMessage(message);
				break;
			// The message is stored as weak and its raw text becomes the room summary. Unlike
			// ordinary chat messages, the unread count is not raised.
			case 10002:
				message.getMsg_content().setIsWeakMessage("true");
				MessageDataBaseHelper.insertMessageInfoExtra(mContainer, SqliteManager.db, message);
				ChatRoom chatR=ChatRoomsDataBaseHelper.findChatRoomByChatId(SqliteManager.db, message.getChat_id());
				if(chatR!=null){
					chatR.setLast_msg_info(message.getMsg_content().getText());
					chatR.setLast_msg_time(message.getMsg_time());
					ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatR);
					ObserverMessageComming.newlyMessage(message);
				}
				break;
			case 10011:
			case 10012:
				// For these types data_content holds a full ChatRoom, which is why value is
				// re-parsed into MessageInfoWithChatRoom.
				MessageInfoWithChatRoom msgChatRoom=JSON.parseObject(value.toJSONString(),MessageInfoWithChatRoom.class);
				message.getMsg_content().setIsWeakMessage("true");
				// The chat room update runs only when the insert helper returns false; the same
				// pattern appears in 10010 and handlerChatRoomMessage.
				Boolean findMsg=MessageDataBaseHelper.insertMessageInfoExtra(mContainer, SqliteManager.db, message);
				if(!findMsg)
					someoneQuitGroup(msgChatRoom,fragmentCurrent,message,type);
				break;
			case 10010:
				message.getMsg_content().setIsWeakMessage("true");
				Boolean find=MessageDataBaseHelper.insertMessageInfoExtra(mContainer, SqliteManager.db, message);
				if(!find){
					ChatRoom chat=ChatRoomsDataBaseHelper.findChatRoomByChatId(SqliteManager.db, message.getChat_id());
					if(chat!=null){
						chat.setLast_msg_time(message.getMsg_time());
						chat.setLast_msg_info(message.getMsg_content().getText());
						ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chat);
						ObserverMessageComming.newlyMessage(message);
					}else{
						// With no local room, ObserverUnReadMessage.getRemoteChatRoom takes over
						// from here.
						ObserverUnReadMessage.getRemoteChatRoom(MainActivity.getInstance(), message);
					}
				}
				break;
		case 10013:
			// For this type data_id carries the chat id of the room to drop. Nothing happens when
			// that room is not stored locally.
			String chatId=message.getData_id();
			ChatRoom chatRoom=ChatRoomsDataBaseHelper.findChatRoomByChatId(SqliteManager.db, chatId);
			if(chatRoom!=null){
				ChatRoomsDataBaseHelper.deleteChatRoom(SqliteManager.db, chatRoom);
				ObserverDeleteChatRoom.deleteChatRoom(chatRoom);
			}
			break;
		case 10030:
			// The second argument becomes the room's last_msg_info, so each type group shows a
			// fixed summary instead of the message text.
			MemberInfoChangeNotice(message,"您有一笔待支付的收费单");
			break;
		case 10031:
		case 10071:
		case 10072:
		case 10100:
			MemberInfoChangeNotice(message,"您收到一条系统消息");
			break;
		case 10070:
			MemberInfoChangeNotice(message,"有新成员请求加入协会");
			break;
		case 10073:
			MemberInfoChangeNotice(message,"您有一条协会邀请消息");
			break;
		case 10054:
			MemberInfoChangeNotice(message,"会员修改了个人信息");
			break;
		case 10055:
			AssociationInfoChange(message);
			break;
		case 10056:
			MemberInfoChangeNotice(message,"您收到一条协会互通消息");
			break;
		case 10080:
		case 10081:
		case 10082:
		case 10083:
		case 10084:
		case 10086:
			MemberInfoChangeNotice(message,"您收到一条活动消息");
			break;
		case 10085:
			// Only a per-community "hasNew" flag is set (ACTIVITY_<cid>); no chat room or unread
			// count changes.
			SharedDataUtil.setSharedData(mContainer, 
					SharedDataUtil.ACTIVITY+"_"+
					UserInfo.getInstance().getMember().getCommunity().getCid(), "hasNew", "true");
			ObserverMessageComming.newlyMessage(message);
			break;
		case 10090:
		case 10091:
		case 10092:
		case 10093:
		case 10095:
			MemberInfoChangeNotice(message, "您收到一条项目消息");
			break;
		case 10094:
			// Same as 10085 but under the PROJECT_<cid> key.
			SharedDataUtil.setSharedData(mContainer, 
					SharedDataUtil.PROJECT+"_"+
					UserInfo.getInstance().getMember().getCommunity().getCid(), "hasNew", "true");
			ObserverMessageComming.newlyMessage(message);
			break;
		case 10060:
			// If the home page is showing, it is notified directly. Otherwise a DYNAMIC "hasNew"
			// flag is persisted to be seen later.
			if (fragmentCurrent instanceof FragmentHomePage) {
                ObserverMessageComming.newlyMessage(message);
            } else {
                SharedDataUtil.setSharedData(mContainer, SharedDataUtil.DYNAMIC,
                		"hasNew", "true");
            }
			break;
		case 10200:
			// Copies six fields of data_content into a new ScheduleInfo; type 10201 removes a
			// schedule by data_id.
			ScheduleInfo schedule=new ScheduleInfo();
			MessageDataContent data=message.getData_content();
			schedule.setContent(data.getContent());
			schedule.setTitle(data.getTitle());
			schedule.setModel_id(data.getModel_id());
			schedule.setModel_type(data.getModel_type());
			schedule.setSchedule_id(data.getSchedule_id());
			schedule.setStart_time(data.getStart_time());
			ScheduleDataBaseHelper.insertSchedule(mContainer, SqliteManager.db, schedule);
			break;
		case 10201:
			ScheduleDataBaseHelper.deleteSchedule(mContainer, message.getData_id());
			break;
		case 10050:
			getAllMemberChanged(message);
			break;
		case 10052:
			// Posted to a new Handler on the receiving thread's Looper, so the contact and chat
			// room refresh runs after onReceive returns.
			new Handler().post(new Runnable() {	
				@Override
				public void run() {
					updateContacts(message,value);
					allChatRoomsRelated(message.getData_id(), false);
				}
			});
			break;
		case 10053:
			new Handler().post(new Runnable() {	
				@Override
				public void run() {
					deleteFromContacts(message);
				}
			});
			break;
		case 10051:
			// The logout dialog appears only when the message belongs to the community currently
			// in use.
			if(message.getCid().equals(UserInfo.getInstance().getMember().getCommunity().getCid())){
				exitAssociationAlert(message);
			}
			break;
		case 10040:
			logoutNotice();
			break;
		default:
			break;
		}
	}
	/**
	 * Acts only when data_content's cid matches the current community. Logo, name and subname are
	 * updated on the in-memory community. The cached "<cid>.jpg" picture is deleted and the media
	 * rescan broadcast sent, and the changed UserInfo is persisted before observers are notified.
	 */
	private void AssociationInfoChange(MessageInfoExtras message){
		MessageDataContent dataContent=message.getData_content();
		if(UserInfo.getInstance().getMember().getCommunity().getCid().equals(dataContent.getCid())){	
			UserInfo.getInstance().getMember().getCommunity().setLogo(dataContent.getLogo());
			UserInfo.getInstance().getMember().getCommunity().setName(dataContent.getName());
			UserInfo.getInstance().getMember().getCommunity().setSubname(dataContent.getSubname());
			File file= SaveLocalFiles.getCommunityPicture(mContainer, dataContent.getCid()+".jpg");
			if(file.exists()){
				file.delete();
				SaveLocalFiles.sendBroadCaseRemountSDcard(mContainer, file);
			}
			UserInfoDataBase.updateUserInfo(mContainer, SqliteManager.db, UserInfo.getInstance());
			ObserverMessageComming.newlyMessage(message);
		}
	}
	/**
	 * The notice is stored first. Then the recalled message, whose id is in data_id, is looked up,
	 * deleted, and the chat summary is rebuilt from what remains.
	 */
	private void deleteUndoMessage(MessageInfoExtras message){
		message.getMsg_content().setIsWeakMessage("true");
		MessageDataBaseHelper.insertMessageInfoExtra(mContainer, SqliteManager.db, message);
		MessageInfoExtras extra=MessageDataBaseHelper.findMessageByMsgId(SqliteManager.db, message.getData_id());
		if(extra!=null){
			MessageDataBaseHelper.deleteOneMessage(SqliteManager.db, extra);
			// Reads up to 10 messages of that chat; the last element of the list supplies the new
			// summary and time. list.get(list.size()-1) needs at least one message left in that
			// chat.
			List<MessageInfoExtras> list= MessageDataBaseHelper.getMessageListByChatId(SqliteManager.db, extra.getChat_id(), 0, 10, true);
			ChatRoom chatRoom=ChatRoomsDataBaseHelper.findChatRoomByChatId(SqliteManager.db, extra.getChat_id());
			if(chatRoom!=null){
				String lastMsg=MessageManager.getLatestMessageInfo(chatRoom, list.get(list.size()-1));
				if(!lastMsg.equals(""))
					chatRoom.setLast_msg_info(lastMsg);
				chatRoom.setLast_msg_time(list.get(list.size()-1).getMsg_time());
				ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
				ObserverMessageComming.newlyMessage(message);
			}
		}
	}
	
	/**
	 * The server's ChatRoom from data_content replaces the local row. From the local copy only the
	 * unread count is carried over.
	 */
	private void someoneQuitGroup(MessageInfoWithChatRoom msgChatRoom,BaseFragment fragmentCurrent,MessageInfoExtras msgExtra,int type){
		ChatRoom chatRoom=msgChatRoom.getData_content();
		ChatRoom chat=ChatRoomsDataBaseHelper.findChatRoomByChatId(SqliteManager.db, chatRoom.getChat_id());
		String lastMsg=MessageManager.getLatestMessageInfo(chatRoom, msgExtra);
		if(!lastMsg.equals(""))
			chatRoom.setLast_msg_info(lastMsg);
		if(chat!=null){
			// For 10012 the local logo path is cleared.
			if(type==10012){
				chatRoom.setLocalLogo("");
			}
			int unread=Integer.parseInt(chat.getUnread_msg_num());
			chatRoom.setUnread_msg_num(unread+"");
			chatRoom.setLast_msg_time(msgExtra.getMsg_time());
			ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
			ObserverMessageComming.newlyMessage(msgExtra);
		}else{
			chatRoom.setUnread_msg_num("0");
			chatRoom.setLast_msg_time(msgExtra.getMsg_time());
			chatRoom.setIs_push("true");
			chatRoom.setLocalLogo("");
			ChatRoomsDataBaseHelper.insertChatRoom(mContainer, SqliteManager.db, chatRoom);
		}
	}
	/**
	 * On confirm the steps run in order: mark not logged in, log out of UserInfo, clear the cache,
	 * notify logout observers, then return to the login screen.
	 */
	private void logoutNotice(){
		CommonHelper.createOneButtonDialogWithCancelable(mContainer,mContainer.getResources().getString(R.string.logout_notice), 
				"您的账号在其他设备登陆","",new CommonHelper.TwoButtonDialogListenner() {					
					@Override
					public void onConfirm() {
						UserInfo.getInstance().setLogin(false);
						UserInfo.getInstance().logout(mContainer);
						CacheManager.clear(mContainer);
						LoginObserver.notifyLogout();
						mContainer.backToLogin();
					}
					@Override
					public void onCancel() {}
		},false);		
	}
	/**
	 * An existing room gets unread + 1 (for example "2" becomes "3"), the message time and the
	 * fixed msgInfo as its summary, then the global unread total is republished. A missing room is
	 * fetched by getNewChatRoomInfo, which applies the same summary.
	 */
	private void MemberInfoChangeNotice(MessageInfoExtras message,String msgInfo){
		ChatRoom chat=ChatRoomsDataBaseHelper.findChatRoomByChatId(SqliteManager.db, message.getChat_id());
		if(chat!=null){
			int unRead=Integer.parseInt(chat.getUnread_msg_num())+1;
			chat.setUnread_msg_num(unRead+"");
			chat.setLast_msg_time(message.getMsg_time());
			chat.setLast_msg_info(msgInfo);
			ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chat);
			ObserverMessageComming.newlyMessage(message);
			getReminderMessageNumber(0);
		}else{
			getNewChatRoomInfo(message,message.getChat_id(),msgInfo);
		}
		int type=Integer.parseInt(message.getMsg_type());
		// Only type 10071, and only while the current community cid is "45", triggers
		// AssociationManager.QuitAssociation, after the chat room update above.
		if(10071==type){//当前为特定协会时退出该协会
			if(UserInfo.getInstance().getMember().getCommunity().getCid().equals("45")){
				AssociationManager.QuitAssociation(mContainer, message);
			}
		}
	}
	/**
	 * Two independent requests are started, one for the chat room and one for the member in
	 * data_id. Nothing here orders their callbacks.
	 */
	private void getAllMemberChanged(MessageInfoExtras message){
		ProtocolGetChatRoomInfo pChatRoom=new ProtocolGetChatRoomInfo(mContainer);
		pChatRoom.fetch(message.getChat_id(), new BaseProtocol.RequestCallBack<ChatRoom>() {
			
			@Override
			public void onRequestSuccess(ChatRoom chatRoom, String successMessage) {
				// An existing room takes the server copy but keeps the local last message, time
				// and unread count. A new room is inserted with 0 unread and announced with its
				// own type parsed as int.
				ChatRoom chat=ChatRoomsDataBaseHelper.findChatRoomByChatId(SqliteManager.db, message.getChat_id());
				if(chat!=null){
					chatRoom.setLast_msg_time(chat.getLast_msg_time());
					chatRoom.setLast_msg_info(chat.getLast_msg_info());
					chatRoom.setUnread_msg_num(chat.getUnread_msg_num());
					ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
					ObserverMessageComming.newlyMessage(message);
				}else{
				chatRoom.setLast_msg_time(message.getMsg_time());
				chatRoom.setUnread_msg_num("0");
				ChatRoomsDataBaseHelper.insertChatRoom(mContainer, SqliteManager.db, chatRoom);
				ObserverMessageComming.insertNewMessage(chatRoom,Integer.parseInt(chatRoom.getType()));
				}
			}
			@Override
			public void onRequestStart() {}
			@Override
			public void onRequestLoading(long current, long total) {}
			@Override
			public void onRequestError(String errorCode, String errorMessage) {}
			@Override
			public void onCancel() {}
		});
		ProtocolGetMemberInfo pMember=new ProtocolGetMemberInfo(mContainer);
		pMember.fetch(message.getData_id(), new BaseProtocol.RequestCallBack<MemberInfo>() {
			
			@Override
			public void onRequestStart() {}
			
			@Override
			public void onRequestSuccess(MemberInfo member, String successMessage) {
				// The changed member is always added as a new local contact, without checking for
				// an existing one.
				addContactInfoToLocal(SqliteManager.db,member);
				
			}
			
			@Override
			public void onRequestLoading(long current, long total) {}
			
			@Override
			public void onRequestError(String errorCode, String errorMessage) {}
			
			@Override
			public void onCancel() {}
		});
	}
	/**
	 * On confirm, local messages and chat rooms are cleared and the "<uid>_<cid>_first_time" flag
	 * is reset to "0". The server logout request is sent before the user is logged out locally.
	 */
	private void exitAssociationAlert(MessageInfoExtras message){
		CommonHelper.createOneButtonDialogWithCancelable(MainActivity.getInstance(),mContainer.getResources().getString(R.string.logout_notice), 
				message.getTitle(),"",new CommonHelper.TwoButtonDialogListenner() {					
			@Override
			public void onConfirm() {
				MessageDataBaseHelper.clearAllMessage(SqliteManager.db);
				ChatRoomsDataBaseHelper.clearContacts(SqliteManager.db);
				// keys is built before UserInfo.logout, because it reads the uid and community cid
				// from the current UserInfo.
				String keys=UserInfo.getInstance().getUid()+"_"+UserInfo.getInstance().getMember().getCommunity().getCid();
				SharedDataUtil.setSharedData(mContainer, SharedDataUtil.SAVED_USERINFO, keys+"_first_time", "0");
				setLogout();
				UserInfo.getInstance().setLogin(false);
				UserInfo.getInstance().logout(mContainer);
				CacheManager.clear(MainActivity.getInstance());
				ChatRoomsDataBaseHelper.clearContacts(SqliteManager.db);
				SharedDataUtil.setSharedData(mContainer, SharedDataUtil.SAVED_USERINFO,keys+"_first_time", "0");
				LoginObserver.notifyLogout();
				mContainer.backToLogin();
					}
			@Override
			public void onCancel() {}
		},false);
	}
	private void setLogout(){
		ProtocolUserLogout logOut=new ProtocolUserLogout(mContainer);
		// Sends the push registration id and the newest message id seen by onReceive. Only a
		// successful response clears the saved password; errors are ignored.
		logOut.fetch(Constants.JPUSH_REGISTOR_ID, Constants.lastMsgId, new BaseProtocol.RequestCallBack<String>() {
			@Override
			public void onRequestStart() {
			}

			@Override
			public void onRequestSuccess(String formData,
					String successMessage) {
				SharedDataUtil.setSharedData(mContainer, SharedDataUtil.SAVED_USERINFO,"pass_word","");
			}

			@Override
			public void onRequestLoading(long current, long total) {}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {}

			@Override
			public void onCancel() {}
		});
	}
	/**
	 * 处理群聊天消息
	 * @param message
	 */
	private void handlerChatRoomMessage(MessageInfoExtras message,BaseFragment fragmentCurrent){
		// An unknown room is fetched from the server by getNewChatRoomInfo with an empty summary,
		// so the summary is built from the message itself.
		ChatRoom chatRoom=ChatRoomsDataBaseHelper.findChatRoomByChatId(SqliteManager.db, message.getChat_id());
		int media_type=Integer.parseInt(message.getMsg_content().getMedia_type());
		if(chatRoom!=null){
			Boolean isFind=MessageDataBaseHelper.insertMessageInfoExtra(mContainer, SqliteManager.db, message);
			int unreadnum=Integer.parseInt(chatRoom.getUnread_msg_num());
			// When the home page is not showing, media types 4 and 5 set the global ACTIVITY or
			// PROJECT "hasNew" flag. Unlike 10085/10094, these keys are not scoped by community.
			if(!(fragmentCurrent instanceof FragmentHomePage)){
				if(media_type==4){
					SharedDataUtil.setSharedData(mContainer, SharedDataUtil.ACTIVITY, "hasNew", "true");
				}else if(media_type==5){
					SharedDataUtil.setSharedData(mContainer, SharedDataUtil.PROJECT, "hasNew", "true");
				}
			}
			message.getMsg_content().setIsMine("false");
			// Three paths follow: a chat screen for another room, the chat screen for this room,
			// and any other screen.
			if(fragmentCurrent instanceof FragmentChatInterFace){
				FragmentChatInterFace face=(FragmentChatInterFace)fragmentCurrent;
				String chatid=face.getChatId();
				// Another chat is open: unread rises by one, the room is saved, the total is
				// republished and the alert plays if is_push is "true". This path does not consult
				// isFind and does not notify observers.
				if(!chatid.equals(message.getChat_id())){//不是当前页面
					if(isAtMe(message.getAt_list())){
						chatRoom.setIs_atme("1");
					}
					chatRoom.setUnread_msg_num((unreadnum+1)+"");
					chatRoom.setLast_msg_time(message.getMsg_time());
					String lastMsg=MessageManager.getLatestMessageInfo(chatRoom, message);
					if(!lastMsg.equals(""))
						chatRoom.setLast_msg_info(lastMsg);
					ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
					getReminderMessageNumber(0);
					if(chatRoom.getIs_push().equals("true")){
						playAlertRing();
					}
				}else{//当前页面
					// The open chat shows this room, so the unread count is left unchanged and the
					// screen is notified directly.
					if(!isFind){
						if(isAtMe(message.getAt_list())){
							chatRoom.setIs_atme("1");
						}
						chatRoom.setLast_msg_time(message.getMsg_time());
						String lastMsg=MessageManager.getLatestMessageInfo(chatRoom, message);
						if(!lastMsg.equals(""))
							chatRoom.setLast_msg_info(lastMsg);
						ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
						ObserverMessageComming.newlyMessage(message);
					}
				}
			}else{
				if(!isFind){
					if(isAtMe(message.getAt_list())){
						chatRoom.setIs_atme("1");
					}
					// The previous is_home value is read before it is forced to "1". A room
					// already marked "1" is updated in place through newlyMessage, otherwise
					// insertNewMessage adds it with type 10000.
					String home=chatRoom.getIs_home();
					chatRoom.setIs_home("1");
					chatRoom.setUnread_msg_num((unreadnum+1)+"");
					chatRoom.setLast_msg_time(message.getMsg_time());
					String lastMsg=MessageManager.getLatestMessageInfo(chatRoom, message);
					if(!lastMsg.equals(""))
						chatRoom.setLast_msg_info(lastMsg);
					ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
					if(home.equals("1"))
						ObserverMessageComming.newlyMessage(message);
					else
						ObserverMessageComming.insertNewMessage(chatRoom,10000);
					getReminderMessageNumber(0);
					if(chatRoom.getIs_push().equals("true")){
						playAlertRing();
					}
				}
			}
		}else{
			getNewChatRoomInfo(message,message.getChat_id(),"");
		}
	}
	/**
	 * Fetches the room from the server. When the response arrives, the local database is checked
	 * again to choose between update and insert, so a room stored in the meantime is not inserted
	 * twice.
	 */
	private void getNewChatRoomInfo(final MessageInfoExtras message,String chat_id,final String msgInfo){
		final int type=Integer.parseInt(message.getMsg_type());
		ProtocolGetChatRoomInfo protocol=new ProtocolGetChatRoomInfo(mContainer);
		protocol.fetch(chat_id, new BaseProtocol.RequestCallBack<ChatRoom>() {
			@Override
			public void onRequestStart() {}
			@Override
			public void onRequestError(String errorCode, String errorMessage) {}
			@Override
			public void onRequestSuccess(ChatRoom chatRoom,String successMessage) {
				ChatRoom chat=ChatRoomsDataBaseHelper.findChatRoomByChatId(SqliteManager.db, chatRoom.getChat_id());
				Boolean find=(chat!=null);
				if(find){
					// The count comes from the server copy, not the local row: a server unread of
					// "4" becomes "5".
					int unRead=Integer.parseInt(chatRoom.getUnread_msg_num());
					chatRoom.setUnread_msg_num(unRead+1+"");
					chatRoom.setLast_msg_time(message.getMsg_time());
					if(isAtMe(message.getAt_list())){
						chatRoom.setIs_atme("1");
					}
					// An empty msgInfo means the summary is built from the message;
					// MemberInfoChangeNotice passes a fixed text instead.
					if(msgInfo.equals("")){
						chatRoom.setLast_msg_info(MessageManager.getLatestMessageInfo(chatRoom, message));
					}else{
						chatRoom.setLast_msg_info(msgInfo);
					}
					ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
					ObserverMessageComming.newlyMessage(message);
				}else{
					// For a new room the at-me mark is skipped for type 10073. The room is
					// inserted with one unread and push enabled, and announced with the message
					// type.
					if(isAtMe(message.getAt_list())&&type!=10073){
						chatRoom.setIs_atme("1");
					}
					chatRoom.setUnread_msg_num("1");
					chatRoom.setLast_msg_time(message.getMsg_time());
					if(msgInfo.equals("")){
						chatRoom.setLast_msg_info(MessageManager.getLatestMessageInfo(chatRoom, message));
					}else{
						chatRoom.setLast_msg_info(msgInfo);
					}
					chatRoom.setIs_push("true");
					ChatRoomsDataBaseHelper.insertChatRoom(mContainer, SqliteManager.db, chatRoom);
					ObserverMessageComming.insertNewMessage(chatRoom,Integer.parseInt(message.getMsg_type()));
				}
				// The total is republished and the message is stored only after the room row
				// exists.
				MessageReceiver.getReminderMessageNumber(0);
				MessageDataBaseHelper.insertMessageInfoExtra(mContainer, SqliteManager.db, message);
			}
			@Override
			public void onRequestLoading(long current, long total) {}
			@Override
			public void onCancel() {}
		});
	}
	public static Boolean isAtMe(String atList){
		// atList is a comma-separated list of member ids compared exactly, with no trimming.
		// "12,34" matches member "34", but "12, 34" does not, because " 34" is compared. An empty
		// list returns false.
		if(!atList.equals("")){
			String[] ids=atList.split(",");
			for(String memberId:ids){
				if(memberId.equals(UserInfo.getInstance().getMember().getMember_id())){
					return true;
				}
			}
			return false;
		}else
			return false;
	}
	/**
	 * Synchronized on this receiver, so two posted contact updates cannot run this body at once.
	 * data_id names the changed member. For the current member, personal info is refreshed and the
	 * contact too if one exists. Any other member is updated if known and added if not. Exceptions
	 * are only logged.
	 */
	private synchronized void updateContacts(final MessageInfoExtras message,final JSONObject value){
		try {
			SQLiteDatabase db=SqliteManager.db;
			if(null!=message.getData_id()){ 
				ContactInfo info = ContactsDataBaseHelper.findContactByMemberId(db, message.getData_id());
				if(message.getData_id().equals(UserInfo.getInstance().getMember().getMember_id())){
					getPersonalInfo(message.getData_id(), info);
					if(info!=null)
						getContactInfo(message, false);
				}else{
					if(info!=null){
						getContactInfo(message, false);
					}else{
						getContactInfo(message, true);
					}
				}
			}else{
				getContactInfo(message, true);
			}
		} catch (Exception e) {
			LogUtils.d(LOG_TAG,"Error in updateContacts in MainActivity");
			e.printStackTrace();
		}
	}
	private void getContactInfo(MessageInfoExtras message,final boolean needAdd){
		// The contact is looked up before the request. The update path (needAdd false) is taken
		// only when updateContacts found a contact.
		final ContactInfo info = ContactsDataBaseHelper.findContactByMemberId(SqliteManager.db, message.getData_id());
		ProtocolGetMemberInfo pMember=new ProtocolGetMemberInfo(mContainer);
		pMember.fetch(message.getData_id(), new BaseProtocol.RequestCallBack<MemberInfo>() {
			
			@Override
			public void onRequestStart() {}
			
			@Override
			public void onRequestSuccess(MemberInfo member, String successMessage) {
				if(needAdd){
					addContactInfoToLocal(SqliteManager.db,member);
				}else{
					if(UserInfo.getInstance().getMember()!=null){
						// The contact is moved to the current community. Its local avatar path is
						// cleared and the cached avatar file deleted so the new avatar replaces
						// it. Then both the contact and member tables are updated.
						info.setCid(UserInfo.getInstance().getMember().getCommunity().getCid());
						info.setAvatar(member.getAvatar());
						info.setLocal_vator("");
						info.setRealname(member.getRealname());
						info.setJob(member.getJob());
						// An admin_level of "0" clears title_name; any other level copies the
						// member's title name.
						if(member.getTitle().getAdmin_level().equals("0")){
							info.setTitle_name("");
						}else{
							info.setTitle_name(member.getTitle_name());
						}
						File file= SaveLocalFiles.getContactAvator(mContainer, member.getMember_id()+".jpg");
						file.delete();
						ContactsDataBaseHelper.updateContactInfo(SqliteManager.db, info);
						MemberInfoDataBase.updateMemberInfo(mContainer, SqliteManager.db, member);
					}
				}
			}
			
			@Override
			public void onRequestLoading(long current, long total) {}
			
			@Override
			public void onRequestError(String errorCode, String errorMessage) {}
			
			@Override
			public void onCancel() {}
		});
	}
	private void getPersonalInfo(String data_id,final ContactInfo info ){
		ProtocolGetPersonalInfo pPersonal=new ProtocolGetPersonalInfo(mContainer);
		pPersonal.fetch(new BaseProtocol.RequestCallBack<PersonalInfo>() {
			@Override
			public void onRequestStart() {}
			@Override
			public void onRequestSuccess(PersonalInfo user,String successMessage) {
				// The fetched PersonalInfo replaces the member in UserInfo but keeps the current
				// community. The cached head image is deleted and the local head path cleared, and
				// UserInfo is persisted.
				File file= SaveLocalFiles.getUserInfoFile(mContainer,
						UserInfo.getInstance().getMember().getMember_id()+".jpg");
				file.delete();
				user.setUserHeadLocal("");
				user.setCommunity(UserInfo.getInstance().getMember().getCommunity());
				UserInfo.getInstance().setMember(user);
				UserInfoDataBase.updateUserInfo(mContainer, SqliteManager.db, UserInfo.getInstance());
				if(info!=null){
					info.setAvatar(user.getAvatar());
					info.setLocal_vator("");
					info.setRealname(user.getRealname());
					// Job is built as company and job name joined by a dash: company_name "X" and
					// job_name "Y" give "X-Y".
					info.setJob(user.getCompany_name()+"-"+user.getJob_name());
					if(user.getTitle().getAdmin_level().equals("0")){
						info.setTitle_name("");
					}else{
						info.setTitle_name(user.getTitle_name());
					}
					ContactsDataBaseHelper.updateContactInfo(SqliteManager.db, info);
				}
			}
			@Override
			public void onRequestLoading(long current, long total) {}
			@Override
			public void onRequestError(String errorCode, String errorMessage) {}
			@Override
			public void onCancel() {}
		});
	}
	private void addContactInfoToLocal(SQLiteDatabase db,MemberInfo member){
		try {
			// Builds a single contact from the member and inserts it as a one-item list through
			// the application context. Any exception is printed and the insert is abandoned.
			ContactInfo cinfo=new ContactInfo();
			cinfo.setAvatar(member.getAvatar());
			cinfo.setJob(member.getJob());
			cinfo.setRealname(member.getRealname());
			cinfo.setMember_id(member.getMember_id());
			cinfo.setSpell(member.getSpell());
			cinfo.setShort_spell(member.getShort_spell());
			cinfo.setTitle_name(member.getTitle_name());
			cinfo.setAdmin_level(member.getTitle().getAdmin_level());
			List<ContactInfo> newList=new ArrayList<ContactInfo>();
			newList.add(cinfo);
			ContactsDataBaseHelper.insertContactInfo(mContainer.getApplicationContext(), db, newList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private synchronized void deleteFromContacts(MessageInfoExtras message){
		try {
			// The contact found by data_id is passed to updateContactInfoWithoutCid, then related
			// chat rooms are refreshed with needDelete true. A null data_id does nothing.
			if(null!=message.getData_id()){
				ContactInfo contact=ContactsDataBaseHelper.findContactByMemberId(SqliteManager.db, message.getData_id());
				ContactsDataBaseHelper.updateContactInfoWithoutCid(SqliteManager.db, contact);
				allChatRoomsRelated(message.getData_id(),true);
				return;
			}
		} catch (Exception e) {
			LogUtils.d(LOG_TAG,"Error in deleteFromContacts in MainActivity");
			e.printStackTrace();
			
		}
	}
	
	/**
	 * 人员变动时，所有群聊的冗余信息变动
	 */
	private void allChatRoomsRelated(String memberId,final Boolean needDelete){
		// Fetches the chat rooms this member shares. With needDelete, rooms of type "3" are
		// deleted locally. Every other room that is stored locally is replaced by the server copy,
		// keeping the local last message, time and unread count and clearing localLogo. Rooms not
		// stored locally are skipped.
		ProtocolGetSameChtaRooms pSameChatRooms=new ProtocolGetSameChtaRooms(mContainer);
		pSameChatRooms.fetch(memberId, "", new BaseProtocol.RequestCallBack<ResponseFixedChatRoom>() {
			@Override
			public void onRequestStart() {}
			@Override
			public void onRequestSuccess(ResponseFixedChatRoom formData,
					String successMessage) {
				List<ChatRoom> list=formData.getData();
				if(list.size()>0){
					for(ChatRoom chatRoom:list){
						if(chatRoom.getType().equals("3")&&needDelete){
							ChatRoomsDataBaseHelper.deleteChatRoom(SqliteManager.db,chatRoom);
						}else{
							ChatRoom chat=ChatRoomsDataBaseHelper.findChatRoomByChatId(SqliteManager.db, chatRoom.getChat_id());
							if(chat!=null){
								chatRoom.setLast_msg_info(chat.getLast_msg_info());
								chatRoom.setLast_msg_time(chat.getLast_msg_time());
								chatRoom.setLocalLogo("");
								chatRoom.setUnread_msg_num(chat.getUnread_msg_num());
								ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
							}
						}
					}
				}
			}
			@Override
			public void onRequestLoading(long current, long total) {}
			@Override
			public void onRequestError(String errorCode, String errorMessage) {}
			@Override
			public void onCancel() {}
		});
	}
	
	/**
	 * 得到未读消息总数
	 */
	public static int getReminderMessageNumber(int add){
		// Sums unread_msg_num over every stored room. Observers get the sum plus add, but the
		// return value excludes add: rooms with 2 and 3 unread and add 1 publish 6 and return 5.
		// Each count must parse as int.
		int number=0;
		List<ChatRoom> mList=ChatRoomsDataBaseHelper.getChatRooms(SqliteManager.db);
		for(ChatRoom chatRoom:mList){
			int num=Integer.parseInt(chatRoom.getUnread_msg_num());
			number=number+num;
		}
		ObserverRemindeNumberChange.reminderNumberChange(number+add, 0);
		return number;
	}
	/**
	 * 播放新消息提示音
	 */
	private void playAlertRing(){
		// Only ringer mode SILENT suppresses the sound; vibrate and normal modes play it. Each
		// call opens the "msg_com.mp3" asset in a new MediaPlayer and starts it. An IOException is
		// printed and the sound skipped.
		AudioManager mAudioManager = (AudioManager) mContainer
				.getSystemService(Context.AUDIO_SERVICE);
		int statusFlag=0;
		if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
			statusFlag=1;
		} 
		if(statusFlag==0){
			try {
				AssetFileDescriptor afd = mContainer.getAssets().openFd("msg_com.mp3");  
				MediaPlayer player = new MediaPlayer();
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				player.prepare();
				player.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
}
