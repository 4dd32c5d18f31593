/*
 * Owns the per-account SQLite database as static state shared by all the table helpers.
 * initDataBase opens a file named from the phone argument and stores it in db, openDataBase then
 * creates each table through the helper classes, and closeDatabase closes the database. onCreate
 * does nothing because these static calls create the tables, while onUpgrade migrates older files
 * one version at a time. initDataBase must run before openDataBase or closeDatabase, since db
 * stays null until then.
 */
package com.yx.association.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteManager extends SQLiteOpenHelper{
	private static final String LOG_TAG = "SqliteManager";
	public static int currentVersion = 1;
	public static String dbName = "shangmeng.db";
	public static SqliteManager database;
	public static SQLiteDatabase db = null;
	public SqliteManager(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	
	public static void initDataBase(Context context, String phone, int version){
		// Each phone gets its own file; phone "alice" yields "alice_shangmeng.db".
		database = new SqliteManager(context, phone + "_" + dbName, null, version);
		// Opening the file triggers onCreate for a new file, or onUpgrade when its stored version
		// is lower than version.
		db = database.getReadableDatabase();
		// userInfo is created here, ahead of openDataBase, so it exists as soon as the account
		// database opens.
		UserInfoDataBase.createUserInfoTable(db);//同时创建
	}
	
	public static void openDataBase(){
		// Relies on each helper's create statement being safe to repeat, as the message and
		// schedule helpers are through 'if not exists'.
		ChatRoomsDataBaseHelper.createChatRoomsTable(db);
		ContactsDataBaseHelper.createContactsTable(db);
		MessageDataBaseHelper.createMessageTable(db);
		MemberInfoDataBase.createMemberInfoTable(db);
		EmotionDataBaseHelper.createEmotionsTable(db);
		ScheduleDataBaseHelper.createEmotionsTable(db);
		ActivityCategoryDataBase.createCategoryTable(db);
	}
	
	public static void closeDatabase(){
		db.close();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// apply each intermediate version's migration in order
		for (int i = oldVersion+1; i <= newVersion; ++i) {
			switch (i) {
			case 2:
				db.beginTransaction();
				
				String sqlDrop = "drop table chatRooms;";
				db.execSQL(sqlDrop);
				
				ChatRoomsDataBaseHelper.createChatRoomsTable(db);
				db.setTransactionSuccessful();
				db.endTransaction();
				break;
			case 3:
				db.beginTransaction();
				
				String sql0 = "alter table userInfo rename to _temp;";
				db.execSQL(sql0);
				
				UserInfoDataBase.createUserInfoTable(db);
				
				// select *,'' appends one empty value to each old row, so this works only while
				// the recreated userInfo has exactly one more column than the old one, in the same
				// order.
				String sql = "insert into userInfo select *,'' from _temp;" ;
				db.execSQL(sql);
				
				String sql1 = "drop table _temp;";
				db.execSQL(sql1);
				
				db.setTransactionSuccessful();
				db.endTransaction();
				
				break;
			case 4:
				db.beginTransaction();
				
				// Adds columns that the current create statements already include, which brings
				// older files up to that schema.
				String sqlAdd = "alter table chatRooms ADD COLUMN is_atme VARCHAR default '' ;";
				db.execSQL(sqlAdd);
				
				String sqlAdd1 = "alter table messageInfo ADD COLUMN voice_local VARCHAR default '' ;";
				String sqlAdd2 = "alter table messageInfo ADD COLUMN voiceRead VARCHAR default '' ;";
				String sqlAdd3 = "alter table messageInfo ADD COLUMN time VARCHAR default '' ;";
				String sqlAdd4 = "alter table messageInfo ADD COLUMN size VARCHAR default '' ;";
				db.execSQL(sqlAdd1);
				db.execSQL(sqlAdd2);
				db.execSQL(sqlAdd3);
				db.execSQL(sqlAdd4);
				
				
				String sqlAdd5 = "alter table userInfo ADD COLUMN liveplace VARCHAR default '' ;";
				String sqlAdd6 = "alter table userInfo ADD COLUMN birthplace VARCHAR default '' ;";
				String sqlAdd7 = "alter table userInfo ADD COLUMN tags VARCHAR default '' ;";
				String sqlAdd8 = "alter table userInfo ADD COLUMN industry VARCHAR default '' ;";
				db.execSQL(sqlAdd5);
				db.execSQL(sqlAdd6);
				db.execSQL(sqlAdd7);
				db.execSQL(sqlAdd8);
				
				// Drops memberInfo together with its rows; openDataBase calls
				// createMemberInfoTable afterwards.
				String clear = "drop table memberInfo ;";
				db.execSQL(clear);
				
				db.setTransactionSuccessful();
				db.endTransaction();
				break;
				
			case 5:
				db.beginTransaction();
				
				String sql6 = "alter table messageInfo ADD COLUMN info VARCHAR default '' ;";
				db.execSQL(sql6);
				
				db.setTransactionSuccessful();
				db.endTransaction();
				break;
			}
		}

	}
	
	
	
	private boolean checkColumnExist1(SQLiteDatabase db, String tableName, String columnName) {
		boolean result = false;
		Cursor cursor = null;  
		
		try{  
			
			// LIMIT 0 returns no rows but still exposes the column names, so getColumnIndex shows
			// whether columnName exists. Any exception, such as a missing table, leaves result
			// false.
			cursor = db.rawQuery( "SELECT * FROM " + tableName + " LIMIT 0", null);  
			
			result = cursor != null && cursor.getColumnIndex(columnName) != -1;  

		}catch (Exception e){  
			if(cursor != null && !cursor.isClosed()){  
				cursor.close();  
				} 

		} 
		finally{  
			
		if(cursor != null && !cursor.isClosed()){  
			cursor.close();  
		} 

		}  
		
		return result;  
	}   

}
