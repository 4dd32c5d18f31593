/*
 * Holds standalone SQLite helpers for a user table with username, sexy and password columns,
 * working on a database from createDataBase rather than on SqliteManager.db. Only the constructor,
 * createDataBase and createMemberInfoTable are public; the private methods act on a table named
 * "user" with fixed values.
 */
package com.yx.association.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SqliteMessageUtil {

	private static final String LOG_TAG = "SqliteUtil";

	public SqliteMessageUtil(){
		
	}
	
	public SQLiteDatabase createDataBase(Context context, String dbname){
		SQLiteDatabase db = context.openOrCreateDatabase(dbname,
	                Context.MODE_PRIVATE, null);
		return db;
	}
	
	public void createMemberInfoTable(SQLiteDatabase db, String tableName){
		// There is no 'if not exists' clause, so calling this twice with the same name throws
		// SQLException.
		String sql = "create table " + tableName + "(username varchar(20) not null ,"
								+ "sexy integer, password varchar(60) not null );";
		db.execSQL(sql);
	}
	
	private void addOneUserInfo(SQLiteDatabase db, String tableName){
		
	}
	
	private void deleteOneUser(SQLiteDatabase db){
		String whereClause = "username=?";
		String[] whereArgs = {"Jack Johnson"};
		db.delete("user", whereClause, whereArgs);
	}
	
	private void findUserInfo(SQLiteDatabase db, String name){
		List<String> arr = new ArrayList<String>();
		String sName = "";
		String sPwd = "";
		String[] ss = {"username","password"};
		String[] params = {name};
		// Matches rows by username through a bound parameter. The collected strings stay in a
		// local list that the method does not return.
		Cursor cursor = db.query("user", null, "username=?", params, null, null, null);
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.move(i);
				sName = cursor.getString(cursor.getColumnIndex("username"));
				sPwd = cursor.getString(cursor.getColumnIndex("password"));
				String str = "姓名:" + sName + "/密码:" + sPwd;
				arr.add(str);
			}
		}  
		cursor.close();
	}
	
	private void updateUserInfo(SQLiteDatabase db){
		ContentValues cv = new ContentValues();
		cv.put("password", "iHatePopMusic");
		String whereClause = "username=?";
		String[] whereArgs = {"Jack Johnson"};
		db.update("user", cv, whereClause, whereArgs);
	}
}
