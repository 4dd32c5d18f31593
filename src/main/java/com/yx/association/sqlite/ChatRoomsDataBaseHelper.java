/*
 * Stores and reads chat rooms in an SQLite table through static methods that all take the open
 * SQLiteDatabase from the caller. Writes go through chatRoomValues, which maps every ChatRoom
 * field to its column; reads go through findList and setChatRoom, which turn each cursor row into
 * a new ChatRoom. The single-row lookups share findOne, which returns the first match or null.
 * createChatRoomsTable has to run before any other call.
 */
package com.yx.association.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yx.association.bean.ChatRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for the chatRooms table, one row per chat_id. type "1" is the all-member group
 * of the community, "3" a private chat whose other member is friend_id; is_saved "1" marks a
 * group saved to contacts, is_home "1" a room shown on the home page.
 */
public class ChatRoomsDataBaseHelper {

	private static final String tableName = "chatRooms";

	/**创建聊天室表**/
	public static String createChatRoomsTable(SQLiteDatabase db){
		// is_atme is also added by SqliteManager.onUpgrade (version 4) for older databases.
		String sqlChatRooms = "create table if not exists " + tableName + " ( id integer primary key autoincrement, chat_id varchar(100), "
				+ "cid varchar(100), member_id varchar(100), friend_id varchar(100), name varchar(100), logo varchar(500), "
				+ "local_logo varchar(500), type varchar(10), num varchar(10), is_home varchar(10), is_push varchar(10), "
				+ "is_saved varchar(10), is_atme varchar(10), last_msg_info varchar(500), last_msg_time varchar(100), "
				+ "unread_msg_num varchar(10) );";
		// Because of if not exists this can run on every open without error; an existing table
		// keeps its old columns, so a new column also needs an alter step on upgrade.
		db.execSQL(sqlChatRooms);
		return tableName;
	}

	/**插入一个聊天室，已存在同一chat_id时不插入**/
	public static void insertChatRoom(Context context, SQLiteDatabase db, ChatRoom chatRoom){
		// The table has no unique constraint on chat_id, so this lookup is what keeps one row per
		// chat_id; the check and the insert are two separate statements.
		if(findChatRoomByChatId(db, chatRoom.getChat_id()) == null)
			db.insert(tableName, null, chatRoomValues(chatRoom));
	}

	/**按chat_id更新聊天室**/
	public static void updateChatRoomInfo(SQLiteDatabase db, ChatRoom chatRoom){
		String[] whereArgs = {chatRoom.getChat_id()};
		// All columns are rewritten from chatRoom, so a field left null there becomes null in the
		// row; if no row has this chat_id, nothing is changed and nothing is inserted.
		db.update(tableName, chatRoomValues(chatRoom), "chat_id=?", whereArgs);
	}

	/**删除一个聊天室**/
	public static void deleteChatRoom(SQLiteDatabase db, ChatRoom chatRoom){
		String sqlDelete = "delete from " + tableName + " where chat_id=?;";
		db.execSQL(sqlDelete, new Object[]{chatRoom.getChat_id()});
	}

	/**删除全部聊天室**/
	public static void clearContacts(SQLiteDatabase db){
		String clear = "delete from " + tableName + " ;";
		db.execSQL(clear);
	}

	/**通过chat_id找聊天室，没有时返回null**/
	public static ChatRoom findChatRoomByChatId(SQLiteDatabase db, String chatId){
		return findOne(db, "chat_id = ?", chatId);
	}

	/**找与某会员的单聊**/
	public static ChatRoom findChatRoomByMemberId(SQLiteDatabase db, String memberId){
		// Matches on friend_id alone, not on type; with several matching rows, findOne keeps
		// whichever row SQLite returns first.
		return findOne(db, "friend_id = ?", memberId);
	}

	/**找全员群**/
	public static ChatRoom findChatRoomAllMember(SQLiteDatabase db){
		return findOne(db, "type = ?", "1");
	}

	/**所有聊天室，最近有消息的在前**/
	public static List<ChatRoom> getChatRooms(SQLiteDatabase db){
		// last_msg_time is a varchar, so the sort compares text: "9" sorts after "10"; the order
		// follows time only when all values have the same width.
		return findList(db, "select * from " + tableName + " order by last_msg_time desc;", new String[]{});
	}

	/**保存到通讯录的群**/
	public static List<ChatRoom> findChatRoomSaved(SQLiteDatabase db){
		return findList(db, "select * from " + tableName + " where is_saved = ? ;", new String[]{"1"});
	}

	/**按名称搜索保存到通讯录的群**/
	public static List<ChatRoom> searchChatRoomSaved(SQLiteDatabase db, String name){
		String sql = "select * from " + tableName + " where is_saved = ? and name like ? ;";
		// The name is wrapped as %name% for a substring match; a % or _ typed in name also acts as
		// a wildcard.
		return findList(db, sql, new String[]{"1", "%" + name + "%"});
	}

	private static ChatRoom findOne(SQLiteDatabase db, String where, String arg){
		List<ChatRoom> list = findList(db, "select * from " + tableName + " where " + where + " ;", new String[]{arg});
		// Queries here have no order by, so with several matches the first row is whichever SQLite
		// returns first.
		return list.isEmpty() ? null : list.get(0);
	}

	private static List<ChatRoom> findList(SQLiteDatabase db, String sql, String[] selectionArgs){
		List<ChatRoom> list = new ArrayList<ChatRoom>();
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		while (cursor.moveToNext()) {
			list.add(setChatRoom(cursor));
		}
		// The cursor is closed after all rows are read; the list holds fresh ChatRoom objects, so
		// no cursor leaves this method.
		cursor.close();
		return list;
	}

	/**
	 * The id column is left out, so insert lets SQLite assign it and update never changes it.
	 */
	private static ContentValues chatRoomValues(ChatRoom chatRoom){
		ContentValues cv = new ContentValues();
		cv.put("chat_id", chatRoom.getChat_id());
		cv.put("cid", chatRoom.getCid());
		cv.put("member_id", chatRoom.getMember_id());
		cv.put("friend_id", chatRoom.getFriend_id());
		cv.put("name", chatRoom.getName());
		cv.put("logo", chatRoom.getLogo());
		cv.put("local_logo", chatRoom.getLocalLogo());
		cv.put("type", chatRoom.getType());
		cv.put("num", chatRoom.getNum());
		cv.put("is_home", chatRoom.getIs_home());
		cv.put("is_push", chatRoom.getIs_push());
		cv.put("is_saved", chatRoom.getIs_saved());
		cv.put("is_atme", chatRoom.getIs_atme());
		cv.put("last_msg_info", chatRoom.getLast_msg_info());
		cv.put("last_msg_time", chatRoom.getLast_msg_time());
		cv.put("unread_msg_num", chatRoom.getUnread_msg_num());
		return cv;
	}

	private static ChatRoom setChatRoom(Cursor cursor){
		ChatRoom chatRoom = new ChatRoom();
		chatRoom.setChat_id(cursor.getString(cursor.getColumnIndex("chat_id")));
		chatRoom.setCid(cursor.getString(cursor.getColumnIndex("cid")));
		chatRoom.setMember_id(cursor.getString(cursor.getColumnIndex("member_id")));
		chatRoom.setFriend_id(cursor.getString(cursor.getColumnIndex("friend_id")));
		chatRoom.setName(cursor.getString(cursor.getColumnIndex("name")));
		chatRoom.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
		chatRoom.setLocalLogo(cursor.getString(cursor.getColumnIndex("local_logo")));
		chatRoom.setType(cursor.getString(cursor.getColumnIndex("type")));
		chatRoom.setNum(cursor.getString(cursor.getColumnIndex("num")));
		chatRoom.setIs_home(cursor.getString(cursor.getColumnIndex("is_home")));
		chatRoom.setIs_push(cursor.getString(cursor.getColumnIndex("is_push")));
		chatRoom.setIs_saved(cursor.getString(cursor.getColumnIndex("is_saved")));
		chatRoom.setIs_atme(cursor.getString(cursor.getColumnIndex("is_atme")));
		chatRoom.setLast_msg_info(cursor.getString(cursor.getColumnIndex("last_msg_info")));
		chatRoom.setLast_msg_time(cursor.getString(cursor.getColumnIndex("last_msg_time")));
		chatRoom.setUnread_msg_num(cursor.getString(cursor.getColumnIndex("unread_msg_num")));
		return chatRoom;
	}
}
