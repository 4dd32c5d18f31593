package com.yx.association.observer;

import android.content.Context;

import com.yx.association.bean.ChatRoom;
import com.yx.association.common.MessageManager;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetChatRoomInfo;
import com.yx.association.receiver.MessageInfoExtras;
import com.yx.association.receiver.MessageReceiver;
import com.yx.association.sqlite.ChatRoomsDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;

/**
 * 消息所属的聊天室本地还没有时，从服务器取来存入本地，放到首页并更新未读总数。
 */
public class ObserverUnReadMessage {

	/**
	 * The room starts with this message as its one unread message; a room stored meanwhile counts
	 * it as one more. A failed request leaves nothing behind; the message itself is stored by the
	 * caller.
	 */
	public static void getRemoteChatRoom(final Context context, final MessageInfoExtras message) {
		ProtocolGetChatRoomInfo protocol = new ProtocolGetChatRoomInfo(context);
		protocol.fetch(message.getChat_id(), new BaseProtocol.BaseRequestCallBack<ChatRoom>() {
			@Override
			public void onRequestSuccess(ChatRoom chatRoom, String successMessage) {
				// 请求期间别的消息可能已经建好了这个聊天室：这条消息再记一条未读
				ChatRoom stored = ChatRoomsDataBaseHelper.findChatRoomByChatId(SqliteManager.db, chatRoom.getChat_id());
				if (stored != null) {
					if (MessageReceiver.isAtMe(message.getAt_list()))
						stored.setIs_atme("1");
					stored.setUnread_msg_num(Integer.parseInt(stored.getUnread_msg_num()) + 1 + "");
					stored.setLast_msg_time(message.getMsg_time());
					stored.setLast_msg_info(MessageManager.getLatestMessageInfo(stored, message));
					ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, stored);
					ObserverMessageComming.newlyMessage(message);
					MessageReceiver.getReminderMessageNumber(0);
					return;
				}
				if (MessageReceiver.isAtMe(message.getAt_list()))
					chatRoom.setIs_atme("1");
				chatRoom.setUnread_msg_num("1");
				chatRoom.setLast_msg_time(message.getMsg_time());
				chatRoom.setLast_msg_info(MessageManager.getLatestMessageInfo(chatRoom, message));
				chatRoom.setIs_push("true");
				chatRoom.setIs_home("1");
				ChatRoomsDataBaseHelper.insertChatRoom(context, SqliteManager.db, chatRoom);
				ObserverMessageComming.insertNewMessage(chatRoom, Integer.parseInt(message.getMsg_type()));
				MessageReceiver.getReminderMessageNumber(0);
			}
		});
	}
}
