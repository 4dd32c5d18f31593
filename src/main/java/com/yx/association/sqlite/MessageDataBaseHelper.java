/*
 * Stores chat messages for the logged-in member in one SQLite table, flattening each
 * MessageInfoExtras with its nested MessageInfoContent and MessageDataContent into a single row.
 * insertDataBase builds the column values for both insert and update, and setMessageData rebuilds
 * the three objects from a cursor for every query. Because of this, the column names in
 * createMessageTable, insertDataBase and setMessageData must stay in step. Most operations first
 * check UserInfo's current member, and with no member they do nothing or return an empty list or
 * null. createMessageTable must have run on the database before any other method is called.
 */
package com.yx.association.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.upyun.utils.DownLoadVoice;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.ComparatorValue;
import com.yx.association.receiver.MessageDataContent;
import com.yx.association.receiver.MessageInfoContent;
import com.yx.association.receiver.MessageInfoExtras;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageDataBaseHelper {

	private static final String LOG_TAG = "MessageDataBaseHelper";
	private static final String tableName = "messageInfo";
	/**
	 * Keeps no state; every method of this class is static and takes the database as an argument.
	 */
	public MessageDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

	}
	/**创建消息表**/
	public static String createMessageTable(SQLiteDatabase db){
		// The id column is autoincremented and never set by insertDataBase; every other value,
		// including times, flags and the numeric media_type, is stored as text.
		String sqlUser = "create table if not exists " + tableName + " ( id integer primary key autoincrement, chat_id varchar(100), "
				+ "data_id varchar(100), msg_title varchar(100), jump_url varchar(100), msg_type varchar(100), msg_time varchar(100),"
				+ "app_view varchar(100),"
				+ "msg_id varchar(100), media_type varchar(100), text varchar(100), voice_id varchar(500), voice_local varchar(500), voiceRead varchar(100),"
				+ " image_id varchar(100), file_id varchar(100), size varchar(100), member_id varchar(100),"
				+ "isMine varchar(100), isWeakMessage varchar(100),"
				+ "realname varchar(100), title varchar(100), logo varchar(100), time varchar(100), info varchar(100), msg_content varchar(100) );";
		// The 'if not exists' clause lets this run on every open without failing or wiping
		// existing rows.
		db.execSQL(sqlUser);
		return tableName;
	}
	
	/**插入当前用户的一条消息，已存在时返回true**/
	public static Boolean insertMessageInfoExtra(Context context, SQLiteDatabase db, MessageInfoExtras message){
		// With no logged-in member, nothing is downloaded or stored and the method returns false.
		if(UserInfo.getInstance().getMember() != null){
			// Integer.parseInt throws NumberFormatException when media_type is not numeric. The
			// voice download starts before the duplicate check, so it also runs for a message that
			// is already stored.
			if(Integer.parseInt(message.getMsg_content().getMedia_type()) == 3)//语音消息，下载服务器文件
				new DownLoadVoice(context, message, false).execute(message.getMsg_content().getVoice_id());
			// A non-empty jump_url replaces media_type with 101 on the passed object itself, so
			// the caller sees the change and the stored row holds 101.
			if(!message.getJump_url().equals(""))
				message.getMsg_content().setMedia_type("101");//模版消息
			Boolean find = false;
			// Duplicates are found by loading every row of the chat and comparing msg_id in
			// memory, because the schema does not make msg_id unique.
			List<MessageInfoExtras> list = getAllMessageListByChatId(db, message.getChat_id());
			for(MessageInfoExtras messageInfoExtras : list){
				if(messageInfoExtras.getMsg_content().getMsg_id().equals(message.getMsg_content().getMsg_id())){
					find = true;
					break;
				}
			}
			// Returns true only for a duplicate; a fresh insert and the no-member case both return
			// false.
			if(!find){
				db.insert(tableName, null, insertDataBase(db, message));
			}else
				return true;
		}
		return false;
	}
	
	/**按msg_id更新一条消息**/
	public static void updateChatRoomInfo(SQLiteDatabase db, MessageInfoExtras message){
		// Rewrites every mapped column, not only the changed fields, on each row with this msg_id
		// in any chat. Unlike the other writers, it does not check for a logged-in member.
		ContentValues cv = insertDataBase(db, message);
		String whereClause = "msg_id=?";
		String[] whereArgs = {message.getMsg_content().getMsg_id()};
		db.update(tableName, cv, whereClause, whereArgs);
	}
	
	/**
	 * The db argument is not read. Both nested objects must be non-null, and size is taken from
	 * the data_content object.
	 */
	private static ContentValues insertDataBase(SQLiteDatabase db, MessageInfoExtras message){
		ContentValues cv = new ContentValues();
		cv.put("chat_id", message.getChat_id());
		cv.put("data_id", message.getData_id());
		cv.put("msg_title", message.getTitle());
		cv.put("jump_url", message.getJump_url());
		cv.put("msg_type", message.getMsg_type());
		cv.put("msg_time", message.getMsg_time());
		cv.put("app_view", message.getApp_view());
		
		cv.put("msg_id", message.getMsg_content().getMsg_id());
		cv.put("media_type", message.getMsg_content().getMedia_type());
		cv.put("text", message.getMsg_content().getText());
		cv.put("voice_id", message.getMsg_content().getVoice_id());
		cv.put("voice_local", message.getMsg_content().getVoiceLocal());
		cv.put("voiceRead", message.getMsg_content().getVoiceRead());
		cv.put("image_id", message.getMsg_content().getImage_id());
		cv.put("file_id", message.getMsg_content().getFile_id());
		cv.put("member_id", message.getMsg_content().getMember_id());
		cv.put("isMine", message.getMsg_content().getIsMine());
		cv.put("isWeakMessage", message.getMsg_content().getIsWeakMessage());
		
		cv.put("realname", message.getData_content().getRealname());
		cv.put("title", message.getData_content().getTitle());
		cv.put("logo", message.getData_content().getLogo());
		cv.put("size", message.getData_content().getSize());
		cv.put("time", message.getData_content().getTime());
		cv.put("info", message.getData_content().getInfo());
		cv.put("msg_content", message.getData_content().getMsg_content());
		return cv;
	}
	
	/**删除一条聊天记录**/
	public static void deleteOneMessage(SQLiteDatabase db, MessageInfoExtras message){
		if(UserInfo.getInstance().getMember() != null){
			// Both chat_id and msg_id must match, so rows with the same msg_id in other chats are
			// kept.
			String sqlDelet = "delete from " + tableName + " where chat_id=?"
					+ " and msg_id=?;";
			db.execSQL(sqlDelet, new Object[]{message.getChat_id(), message.getMsg_content().getMsg_id()});
		}
	}
	
	/**删除全部消息**/
	public static void clearAllMessage(SQLiteDatabase db){
		if(UserInfo.getInstance().getMember() != null){
			// Removes every row in every chat; the member check only decides whether the statement
			// runs.
			String clear = "delete from " + tableName + " ;";
			db.execSQL(clear);
		}
	}
	
	/**清空当前聊天室聊天记录**/
	public static void clearMessageOfChatRoom(SQLiteDatabase db, String chat_id){
		if(UserInfo.getInstance().getMember() != null){
			String sqlDelete = "delete from " + tableName + " where chat_id=?;";
			db.execSQL(sqlDelete, new Object[]{chat_id});
		}
	}
	
	public static List<MessageInfoExtras> getMessageListByChatId(SQLiteDatabase db, String chat_id, int from, int to, Boolean asc){
		List<MessageInfoExtras> list = new ArrayList<MessageInfoExtras>();
		if(UserInfo.getInstance().getMember() != null){
			// Because msg_time is text, 'desc' orders by string comparison, which follows time
			// order only for fixed-width values. In 'limit from, to', SQLite reads from as the
			// offset and to as the row count: from=20, to=20 returns the 21st to 40th newest rows.
			String sqlMessage = "select * from " + tableName + " where chat_id = ? order by msg_time desc limit "
									+ from + " , " + to + " ;";
			Cursor cursor = db.rawQuery(sqlMessage, new String[]{String.valueOf(chat_id)});
			while (cursor.moveToNext()) {
				MessageInfoExtras extra = setMessageData(cursor);
				// The filter runs after the LIMIT, so a page can hold fewer than to messages.
				if(!extra.getMsg_content().getMedia_type().equals(""))//跳过media_type为空的消息
					list.add(extra);
			}
			cursor.close();
			// Without asc the list stays newest first; with asc it is re-sorted by
			// ComparatorValue.
			if(asc)
				Collections.sort(list, new ComparatorValue());
		}
		return list;
	}
	
	/**通过msg_id找到对应的消息**/
	public static MessageInfoExtras findMessageByMsgId(SQLiteDatabase db, String msgId){
		MessageInfoExtras message = null;
		if(UserInfo.getInstance().getMember() != null){
			String sqlMessage = "select * from " + tableName + " where msg_id = ? ;";
			Cursor cursor = db.rawQuery(sqlMessage, new String[]{String.valueOf(msgId)});
			while (cursor.moveToNext()) {
				// If several rows share the msg_id, the last one read is returned. The result is
				// null when nothing matches or no member is logged in.
				message = setMessageData(cursor);
			}
			cursor.close();
		}
		return message;
	}
	
	/**查询所有的聊天记录**/
	public static List<MessageInfoExtras> getAllMessageListByChatId(SQLiteDatabase db, String chat_id){
		List<MessageInfoExtras> list = new ArrayList<MessageInfoExtras>();
		if(UserInfo.getInstance().getMember() != null){
			// There is no ORDER BY, so rows come back in whatever order SQLite returns them. Rows
			// with an empty media_type are kept here, unlike in getMessageListByChatId.
			String sqlMessage = "select * from " + tableName + " where chat_id = ? ;";
			Cursor cursor = db.rawQuery(sqlMessage, new String[]{String.valueOf(chat_id)});
			while (cursor.moveToNext()) {
				list.add(setMessageData(cursor));
			}
			cursor.close();
		}
		return list;
	}
	
	/**find messages with picture by chat_id**/
	public static List<MessageInfoExtras> findMessageWithPictureByChatId(SQLiteDatabase db, String chat_id){
		List<MessageInfoExtras> list = new ArrayList<MessageInfoExtras>();
		if(UserInfo.getInstance().getMember() != null){
			String sqlMessage = "select * from " + tableName + " where chat_id = ?"
					+ " and media_type = 2 ;";
			Cursor cursor = db.rawQuery(sqlMessage, new String[]{String.valueOf(chat_id)});
			while (cursor.moveToNext()) {
				list.add(setMessageData(cursor));
			}
			cursor.close();
		}
		return list;
	}
	
	/**get related data to MessageInfoExtras**/
	private static MessageInfoExtras setMessageData(Cursor cursor){
		// Looks up each column by name, so it works for any select * on this table whatever the
		// column order, including columns that onUpgrade appends with ALTER TABLE.
		MessageInfoExtras message = new MessageInfoExtras();
		MessageInfoContent content = new MessageInfoContent();
		MessageDataContent data = new MessageDataContent();
		message.setChat_id(cursor.getString(cursor.getColumnIndex("chat_id")));
		message.setData_id(cursor.getString(cursor.getColumnIndex("data_id")));
		message.setTitle(cursor.getString(cursor.getColumnIndex("msg_title")));
		message.setJump_url(cursor.getString(cursor.getColumnIndex("jump_url")));
		message.setMsg_type(cursor.getString(cursor.getColumnIndex("msg_type")));
		message.setMsg_time(cursor.getString(cursor.getColumnIndex("msg_time")));
		message.setApp_view(cursor.getString(cursor.getColumnIndex("app_view")));
		content.setMsg_id(cursor.getString(cursor.getColumnIndex("msg_id")));
		content.setMedia_type(cursor.getString(cursor.getColumnIndex("media_type")));
		content.setText(cursor.getString(cursor.getColumnIndex("text")));
		content.setVoice_id(cursor.getString(cursor.getColumnIndex("voice_id")));
		content.setVoiceLocal(cursor.getString(cursor.getColumnIndex("voice_local")));
		content.setVoiceRead(cursor.getString(cursor.getColumnIndex("voiceRead")));
		content.setImage_id(cursor.getString(cursor.getColumnIndex("image_id")));
		content.setFile_id(cursor.getString(cursor.getColumnIndex("file_id")));
		content.setMember_id(cursor.getString(cursor.getColumnIndex("member_id")));
		content.setIsMine(cursor.getString(cursor.getColumnIndex("isMine")));
		content.setIsWeakMessage(cursor.getString(cursor.getColumnIndex("isWeakMessage")));
		data.setRealname(cursor.getString(cursor.getColumnIndex("realname")));
		data.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		data.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
		data.setSize(cursor.getString(cursor.getColumnIndex("size")));
		data.setTime(cursor.getString(cursor.getColumnIndex("time")));
		data.setInfo(cursor.getString(cursor.getColumnIndex("info")));
		data.setMsg_content(cursor.getString(cursor.getColumnIndex("msg_content")));
		message.setMsg_content(content);
		message.setData_content(data);
		return message;
	}
	
}
