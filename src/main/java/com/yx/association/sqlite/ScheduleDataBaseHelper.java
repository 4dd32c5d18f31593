/*
 * Keeps the current user's schedule entries in a local SQLite table and ties them to alarms
 * through AlarmReceiver. Inserting a future entry sets an alarm, and the three-argument delete
 * cancels one. Reads filter by the uid from UserInfo and turn each row into a new ScheduleInfo
 * through setScheduleInfo. The two-argument deleteSchedule asks the server first and removes the
 * local row and alarm only after the request succeeds, using the shared SqliteManager.db.
 */
package com.yx.association.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yx.association.bean.ScheduleInfo;
import com.yx.association.bean.UserInfo;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ScheduleDeleteProtocol;
import com.yx.association.receiver.AlarmReceiver;
import com.yx.association.util.DateUtils;
import com.yx.association.util.ScheduleCompareByDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScheduleDataBaseHelper {
	private static final String tableName = "schedule";
	/**创建日程表**/
	public static String createEmotionsTable(SQLiteDatabase db){
		String sqlChatRooms = "create table if not exists " + tableName + " ( id integer primary key autoincrement, content varchar(1000), uid varchar(100), "
				+ "model_type varchar(10), model_id varchar(50), schedule_id varchar(50), "
				+ "start_time varchar(100), title varchar(100) );";
		db.execSQL(sqlChatRooms);
		return tableName;
	}

	/**增加一条日程表记录**/
	public static void insertSchedule(Context context, SQLiteDatabase db, ScheduleInfo schedule){
		// The duplicate check covers only the current uid's rows, because getAllSchedule filters
		// by uid. A schedule_id stored under another uid would be inserted again.
		List<ScheduleInfo> list = getAllSchedule(db);
		if(list == null)
			list = new ArrayList<ScheduleInfo>();
		Boolean isFind = false;
		for(ScheduleInfo si : list){
			if(si.getSchedule_id().equals(schedule.getSchedule_id())){
				isFind = true;
				break;
			}
		}
		if(!isFind){
			ContentValues cv = new ContentValues();
			cv.put("content", schedule.getContent());
			cv.put("model_type", schedule.getModel_type());
			cv.put("model_id", schedule.getModel_id());
			cv.put("schedule_id", schedule.getSchedule_id());
			cv.put("start_time", schedule.getStart_time());
			cv.put("title", schedule.getTitle());
			cv.put("uid", UserInfo.getInstance().getUid());
			db.insert(tableName, null, cv);
			// start_time and the current time are compared as strings, so an alarm is set only
			// when both share the same fixed-width format and the entry lies in the future. A
			// duplicate sets no alarm.
			if(schedule.getStart_time().compareTo(DateUtils.getCurrentTime()) > 0)//设置闹钟
				AlarmReceiver.setScheduleAlarm(context, schedule);
		}
	}
	
	/**删除一条日程表记录**/
	public static void deleteSchedule(Context context, SQLiteDatabase db, String schedule_id){
		String sqlDelet = "delete from " + tableName + " where schedule_id=?;";
		// The alarm is cancelled before the row is removed, and the delete matches schedule_id
		// under every uid.
		AlarmReceiver.cancelScheduleAlarm(context, schedule_id);//删除闹钟
		db.execSQL(sqlDelet, new Object[]{schedule_id});
	}
	
	/**清空日程**/
	public static void clearSchedule(SQLiteDatabase db){
		// Removes only the current uid's rows and cancels no alarms.
		String clear = "delete from " + tableName + " where uid = ? ;";
		db.execSQL(clear, new Object[]{UserInfo.getInstance().getUid()});
	}
	
	/**edit schedule**/
	public static void updateScheduleInfo(SQLiteDatabase db, ScheduleInfo schedule){
		ContentValues cv = new ContentValues();
		cv.put("content", schedule.getContent());
		cv.put("model_type", schedule.getModel_type());
		cv.put("model_id", schedule.getModel_id());
		cv.put("schedule_id", schedule.getSchedule_id());
		cv.put("start_time", schedule.getStart_time());
		cv.put("title", schedule.getTitle());
		// uid is overwritten with the current user's, and no alarm is rescheduled when start_time
		// changes.
		cv.put("uid", UserInfo.getInstance().getUid());
		String whereClause = "schedule_id=?";
		String[] whereArgs = {schedule.getSchedule_id()};
		db.update(tableName, cv, whereClause, whereArgs);
	}
	
	/**得到当天日程**/
	public static List<ScheduleInfo> getCurrentDaysSchedule(SQLiteDatabase db, String time){
		List<ScheduleInfo> list = new ArrayList<ScheduleInfo>();
		// An empty time or a null db yields an empty list; a null time throws.
		if(!time.equals("") && db != null){
			String sql = "select * from " + tableName
					+ " where uid = ?"
					+ " and start_time like?";
			// LIKE with % on both sides matches any start_time that contains the time string
			// anywhere, so a shorter string matches more entries.
			String[] selectionArgs = new String[]{String.valueOf(UserInfo.getInstance().getUid()), "%" + time + "%"};
			Cursor cursor = db.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				ScheduleInfo schedule = new ScheduleInfo();
				schedule = setScheduleInfo(schedule, cursor);
				list.add(schedule);
			}
			cursor.close();
			// The SQL has no ORDER BY, so this sort by ScheduleCompareByDate sets the order.
			Collections.sort(list, new ScheduleCompareByDate());
		}
		return list;
	}
	
	/**find schedule by schedule_id**/
	public static ScheduleInfo findScheduleById(SQLiteDatabase db, String id){
		// Starts from an empty ScheduleInfo so callers never get null. With no match or an empty
		// id that empty object is returned, and with several matches the last row wins.
		ScheduleInfo schedule = new ScheduleInfo();
		if(!id.equals("")){
			String sql = "select * from " + tableName + " where schedule_id = ? ;";
			Cursor cursor = db.rawQuery(sql, new String[]{id});
			while (cursor.moveToNext()) {
				schedule = setScheduleInfo(schedule, cursor);
			}
			cursor.close();
		}
		return schedule;
	}
	
	/**得到所有日程**/
	public static List<ScheduleInfo> getAllSchedule(SQLiteDatabase db){
		List<ScheduleInfo> list = new ArrayList<ScheduleInfo>();
		String sqlChatRooms = "select * from " + tableName + " where uid = ?"
				+ " order by  start_time asc;";
		Cursor cursor = db.rawQuery(sqlChatRooms, new String[]{String.valueOf(UserInfo.getInstance().getUid())});
		while (cursor.moveToNext()) {
			ScheduleInfo schedule = new ScheduleInfo();
			schedule = setScheduleInfo(schedule, cursor);
			list.add(schedule);
		}
		cursor.close();
		return list;
	}
	
	/**set related schedule info data**/
	private static ScheduleInfo setScheduleInfo(ScheduleInfo schedule, Cursor cursor){
		// The schedule argument is ignored; a fresh object is built for each row.
		ScheduleInfo schedule1 = new ScheduleInfo();
		schedule1.setContent(cursor.getString(cursor.getColumnIndex("content")));
		schedule1.setModel_id(cursor.getString(cursor.getColumnIndex("model_id")));
		schedule1.setModel_type(cursor.getString(cursor.getColumnIndex("model_type")));
		schedule1.setSchedule_id(cursor.getString(cursor.getColumnIndex("schedule_id")));
		schedule1.setStart_time(cursor.getString(cursor.getColumnIndex("start_time")));
		schedule1.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		schedule1.setUid(cursor.getString(cursor.getColumnIndex("uid")));
		return schedule1;
	}
	/**删除日程**/
	public static void deleteSchedule(final Context context, final String schedule_id){
		// The local row and alarm are removed only in onRequestSuccess; on error or cancel both
		// stay in place.
		ScheduleDeleteProtocol delete = new ScheduleDeleteProtocol(context);
		delete.fetch(schedule_id, new BaseProtocol.RequestCallBack<String>() {

			@Override
			public void onRequestStart() {
				
			}

			@Override
			public void onRequestSuccess(String formData, String successMessage) {
				// Calls the three-argument overload with the shared SqliteManager.db, which must
				// still be open when this callback runs.
				deleteSchedule(context, SqliteManager.db, schedule_id);
			}

			@Override
			public void onRequestLoading(long current, long total) {
				
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				
			}

			@Override
			public void onCancel() {
				
			}
		});
	}
}
