/*
 * Checks that a chat message for room c1 is saved once in the local database and updates the
 * room's unread count, last text and last time, whether MessageReceiver gets it directly or
 * PushReceiver gets it as a JPush broadcast. Setup starts the app with nobody signed in and opens
 * the database. It empties the rooms and messages, signs in member m1 of community 1 and stores
 * room c1 with nothing unread. Both tests then check the result through one helper.
 */
package com.yx.association.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.yx.association.AppTestBase;
import com.yx.association.MainActivity;
import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.PersonalInfo;
import com.yx.association.bean.UserCommunity;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.Constants;
import com.yx.association.sqlite.ChatRoomsDataBaseHelper;
import com.yx.association.sqlite.MessageDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;

import org.junit.Before;
import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

/**
 * A chat message reaches the local chat room: stored once, the room's unread count and last
 * message follow it, whether it comes straight to MessageReceiver or as a push.
 */
public class MessageReceiverTest extends AppTestBase {

	/**
	 * chat_id c1 and cid 1 match the room and community set up below, and member_id m2 is not the
	 * signed-in m1; msg_time and text are the values the helper expects as the room's last
	 * message.
	 */
	private static final String MESSAGE = "{\"msg_type\":\"10000\",\"chat_id\":\"c1\",\"cid\":\"1\","
			+ "\"msg_time\":\"2024-05-01 10:00:00\",\"msg_content\":{\"msg_id\":\"7\",\"member_id\":\"m2\","
			+ "\"media_type\":\"1\",\"text\":\"明天开会\"}}";

	private MainActivity activity;

	@Before
	public void signedInWithRoom() {
		// The member is cleared before startApp and set only after the database is open and
		// emptied.
		UserInfo.getInstance().setMember(null);
		activity = startApp();
		SqliteManager.initDataBase(activity, "13800000009", Constants.DATEBASE_VERSION);
		SqliteManager.openDataBase();
		ChatRoomsDataBaseHelper.clearContacts(SqliteManager.db);
		UserCommunity community = new UserCommunity();
		community.setCid("1");
		PersonalInfo me = new PersonalInfo();
		me.setMember_id("m1");
		me.setCommunity(community);
		UserInfo.getInstance().setMember(me);
		// Emptying the message table lets the helper's size check count only this test's message.
		MessageDataBaseHelper.clearAllMessage(SqliteManager.db);
		ChatRoom room = new ChatRoom();
		room.setChat_id("c1");
		room.setType("2");
		room.setIs_home("1");
		room.setIs_push("false");
		// Unread 0 and an empty last message are the starting point; after one message the helper
		// expects "1" and the message's text and time.
		room.setUnread_msg_num("0");
		room.setLast_msg_info("");
		room.setLast_msg_time("");
		ChatRoomsDataBaseHelper.insertChatRoom(activity, SqliteManager.db, room);
	}

	@Test
	public void messageStoredOnceAndRoomUpdated() {
		// This is the action and extra key that MessageReceiver is handed directly, without
		// PushReceiver in between.
		Intent intent = new Intent("receiveCustomMessage").putExtra("key_message_extra", MESSAGE);
		MessageReceiver receiver = new MessageReceiver(activity);
		receiver.onReceive(activity, intent);
		// The same intent, and so the same msg_id 7, arrives twice, yet the helper expects one
		// stored row and an unread count of 1.
		receiver.onReceive(activity, intent);
		assertRoomHasTheMessage();
	}

	@Test
	public void pushedMessageReachesMessageReceiver() {
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, MESSAGE);
		new PushReceiver().onReceive(activity, push);
		// The pushed message is handled only once the main looper runs its pending tasks, so the
		// check must come after idle().
		shadowOf(Looper.getMainLooper()).idle();
		assertRoomHasTheMessage();
	}

	/**
	 * Unread count, last text and last time are compared as strings, as the ChatRoom getters
	 * return them.
	 */
	private void assertRoomHasTheMessage() {
		assertEquals(1, MessageDataBaseHelper.getAllMessageListByChatId(SqliteManager.db, "c1").size());
		ChatRoom room = ChatRoomsDataBaseHelper.findChatRoomByChatId(SqliteManager.db, "c1");
		assertEquals("1", room.getUnread_msg_num());
		assertEquals("明天开会", room.getLast_msg_info());
		assertEquals("2024-05-01 10:00:00", room.getLast_msg_time());
	}
}
