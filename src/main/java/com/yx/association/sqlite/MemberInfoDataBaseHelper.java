/*
 * Creates the SQLite table "membersInfo", separate from the "memberInfo" table of
 * MemberInfoDataBase, with contact-style columns; nothing here reads or writes its rows.
 */
package com.yx.association.sqlite;

import android.database.sqlite.SQLiteDatabase;

public class MemberInfoDataBaseHelper{
    private static final String LOG_TAG = "MemberInfoDataBaseHelper";
    private static final String tableName = "membersInfo";

    /**
     * Because of "if not exists", an existing table is left unchanged.
     */
    public static void createMemberInfoTable(SQLiteDatabase db) {
        String sqlContact = "create table if not exists membersInfo ( " +
                "id integer primary key autoincrement, member_id varchar(100), " +
                "realname varchar(100), job varchar(100), title_name varchar(100), avatar varchar(500), " +
                "local_vator varchar(100), cid varchar(100) );";
        db.execSQL(sqlContact);
    }
}
