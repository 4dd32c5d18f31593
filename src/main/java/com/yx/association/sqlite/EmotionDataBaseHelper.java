/*
 * Stores emoticon entries, each a text, url and group_name, in the SQLite table "emotions", with
 * static methods to create the table, append one entry, delete all entries and read them all back.
 */
package com.yx.association.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yx.association.bean.EmotionInfo;

import java.util.ArrayList;
import java.util.List;

public class EmotionDataBaseHelper {
    private static final String tableName = "emotions";

    /**
     * Returns the table name for the caller; because of "if not exists", repeated calls leave an
     * existing table unchanged.
     */
    public static String createEmotionsTable(SQLiteDatabase db) {
        String sqlChatRooms = "create table if not exists emotions ( " +
                "id integer primary key autoincrement, text varchar(100), " +
                "url varchar(100), group_name varchar(100)  );";
        db.execSQL(sqlChatRooms);
        return tableName;
    }

    /**
     * No duplicate check: inserting the same emotion twice stores two rows.
     */
    public static void insertEmotion(Context context, SQLiteDatabase db, EmotionInfo emotion) {
        ContentValues cv = new ContentValues();
        cv.put("text", emotion.getText());
        cv.put("url", emotion.getUrl());
        cv.put("group_name", emotion.getGroup_name());
        db.insert(tableName, null, cv);
    }

    public static void clearEmotions(SQLiteDatabase db) {
        String clear = "delete from " + tableName + " ;";
        db.execSQL(clear);
    }

    /**
     * Without ORDER BY, rows come back in whatever order SQLite returns them; id is not read, and
     * an empty table gives an empty list.
     */
    public static List<EmotionInfo> getEmotions(SQLiteDatabase db) {
        List<EmotionInfo> list = new ArrayList<EmotionInfo>();
        String sqlChatRooms = "select * from " + tableName + " ;";
        Cursor cursor = db.rawQuery(sqlChatRooms, null);
        while (cursor.moveToNext()) {
            EmotionInfo emotion = new EmotionInfo();
            emotion.setText(cursor.getString(cursor.getColumnIndex("text")));
            emotion.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            emotion.setGroup_name(cursor.getString(cursor.getColumnIndex("group_name")));
            list.add(emotion);
        }
        cursor.close();
        return list;
    }

}
