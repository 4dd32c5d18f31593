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
	 * The room starts with this message as its one unread message. A failed request leaves
	 * nothing behind; the message itself is stored by the caller.
	 */
	public static void getRemoteChatRoom(final Context context, final MessageInfoExtras message) {
		ProtocolGetChatRoomInfo protocol = new ProtocolGetChatRoomInfo(context);
		protocol.fetch(message.getChat_id(), new BaseProtocol.BaseRequestCallBack<ChatRoom>() {
			@Override
			public void onRequestSuccess(ChatRoom chatRoom, String successMessage) {
				// 请求期间别的消息可能已经建好了这个聊天室
				if (ChatRoomsDataBaseHelper.findChatRoomByChatId(SqliteManager.db, chatRoom.getChat_id()) != null)
					return;
				// is_atme is set only when this message mentions the current member. Otherwise the
				// fetched room keeps its own value.
				if (MessageReceiver.isAtMe(message.getAt_list()))
					chatRoom.setIs_atme("1");
				chatRoom.setUnread_msg_num("1");
				chatRoom.setLast_msg_time(message.getMsg_time());
				chatRoom.setLast_msg_info(MessageManager.getLatestMessageInfo(chatRoom, message));
				chatRoom.setIs_push("true");
				chatRoom.setIs_home("1");
				ChatRoomsDataBaseHelper.insertChatRoom(context, SqliteManager.db, chatRoom);
				// Integer.parseInt throws NumberFormatException if msg_type is not numeric. By
				// that point the room is already inserted.
				ObserverMessageComming.insertNewMessage(chatRoom, Integer.parseInt(message.getMsg_type()));
				// This runs last, after the room is stored and listeners are told, so the
				// refreshed unread total includes the new room.
				MessageReceiver.getReminderMessageNumber(0);
			}
		});
	}
}
