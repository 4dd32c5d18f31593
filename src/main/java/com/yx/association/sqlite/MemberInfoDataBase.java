/*
 * Caches member profiles in the SQLite table "memberInfo". A MemberInfo's nested UserTitle and
 * PrivateSettings are flattened into plain columns by setMemberInfoData on write and rebuilt by
 * getMemberInfoData on read, so both mappers and the schema must use the same column names.
 * Update, delete and lookup locate rows by member_id, but neither the schema nor the insert path
 * keeps member_id unique.
 */
package com.yx.association.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yx.association.bean.MemberInfo;
import com.yx.association.bean.PrivateSettings;
import com.yx.association.bean.UserTitle;

public class MemberInfoDataBase {
    private static final String tableName = "memberInfo";

    /**
     * Each column name here is a key used by setMemberInfoData and getMemberInfoData; renaming one
     * means changing all three places.
     */
    public static void createMemberInfoTable(SQLiteDatabase db) {
        String sqlUserInfo = "create table if not exists memberInfo(" +
                "id integer primary key autoincrement," +
                "member_id varchar(100), " +
                "member_type varchar(20)," +
                "avatar varchar(100)," +
                " assistant_name varchar(100)," +
                "assistant_mobile varchar(100)," +
                "contact_one varchar(100)," +
                "contact_two varchar(100)," +
                "sex varchar(10)," +
                "realname varchar(100)," +
                "short_spell varchar(100)," +
                "spell varchar(100)," +
                "nickname varchar(100)," +
                "email varchar(100)," +
                "job varchar(100)," +
                "signature varchar(500)," +
                "add_time varchar(100)," +
                "expire_time varchar(100)," +
                "title_name varchar(100)," +
                "title_id varchar(100)," +
                "title varchar(100)," +
                "admin_level varchar(10)," +
                "admin_level_name varchar(100)," +
                "contact_one_set varchar(10)," +
                "contact_two_set varchar(10)," +
                "has_company_info varchar(10)," +
                "company_info varchar(100)," +
                "company_info_pictures varchar(1000)," +
                "liveplace varchar(1000)," +
                "birthplace varchar(1000)," +
                "tags varchar(1000)," +
                "industry varchar(1000)," +
                "email_set varchar(10)" +
                " );";
        db.execSQL(sqlUserInfo);
    }

    /**
     * Always adds a new row, even when a row with the same member_id exists; updateMemberInfo
     * changes a stored profile instead.
     */
    public static void insertMemberInfo(Context context, SQLiteDatabase db, MemberInfo member) {

        ContentValues cv = new ContentValues();
        setMemberInfoData(cv, member);

        db.insert(tableName, null, cv);
    }

    /**
     * Rewrites every row with that member_id. When none exists, nothing is written and no row is
     * created, so a first save needs insertMemberInfo.
     */
    public static void updateMemberInfo(Context context, SQLiteDatabase db, MemberInfo memberinfo) {
        ContentValues cv = new ContentValues();
        setMemberInfoData(cv, memberinfo);
        String whereClause = "member_id=?";
        String[] whereArgs = {memberinfo.getMember_id()};
        db.update(tableName, cv, whereClause, whereArgs);
    }

    /**
     * Removes all rows for that member.
     */
    public static void deleteMemberInfoByMemberId(SQLiteDatabase db, String memberId) {
        String sqlDelet = "delete from " + tableName + " where " + "member_id" + "=? ;";
        db.execSQL(sqlDelet, new Object[]{memberId});
    }


    public static void clearMemberInfoDB(SQLiteDatabase db) {
        String clear = "delete from " + tableName + " ;";
        db.execSQL(clear);
    }

    /**
     * Returns null when no row matches; if several rows share the member_id, the last one read is
     * returned.
     */
    public static MemberInfo findMemberInfoByMemberId(Context context, SQLiteDatabase db, String MemberId) {
        MemberInfo memberInfo = null;

        String sql = "select * from " + tableName
                + " where member_id=?;";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(MemberId)});

        // getMemberInfoData reads through the cursor but does not close it, so the close below is
        // needed.
        memberInfo = getMemberInfoData(cursor);
        cursor.close();
        return memberInfo;
    }


    /**
     * Builds a new MemberInfo for each remaining row, so only the last row's values survive.
     * Returns null for an empty cursor.
     */
    private static MemberInfo getMemberInfoData(Cursor cursor) {
        MemberInfo member = null;
        while (cursor.moveToNext()) {
            member = new MemberInfo();
            member.setMember_id(cursor.getString(cursor.getColumnIndex("member_id")));
            member.setMember_type(cursor.getString(cursor.getColumnIndex("member_type")));
            member.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            member.setAssistant_name(cursor.getString(cursor.getColumnIndex("assistant_name")));
            member.setAssistant_mobile(cursor.getString(cursor.getColumnIndex("assistant_mobile")));
            member.setContact_one(cursor.getString(cursor.getColumnIndex("contact_one")));
            member.setContact_two(cursor.getString(cursor.getColumnIndex("contact_two")));
            member.setSex(cursor.getString(cursor.getColumnIndex("sex")));
            member.setRealname(cursor.getString(cursor.getColumnIndex("realname")));
            member.setShort_spell(cursor.getString(cursor.getColumnIndex("short_spell")));
            member.setSpell(cursor.getString(cursor.getColumnIndex("spell")));
            member.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
            member.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            member.setJob(cursor.getString(cursor.getColumnIndex("job")));
            member.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
            member.setAdd_time(cursor.getString(cursor.getColumnIndex("add_time")));
            member.setExpire_time(cursor.getString(cursor.getColumnIndex("expire_time")));
            member.setTitle_name(cursor.getString(cursor.getColumnIndex("title_name")));
            member.setHas_company_info(cursor.getString(cursor.getColumnIndex("has_company_info")));
            member.setCompany_info(cursor.getString(cursor.getColumnIndex("company_info")));
            member.setCompany_info_pictures(cursor.getString(cursor.getColumnIndex("company_info_pictures")));
            member.setLiveplace(cursor.getString(cursor.getColumnIndex("liveplace")));
            member.setBirthplace(cursor.getString(cursor.getColumnIndex("birthplace")));
            member.setTags(cursor.getString(cursor.getColumnIndex("tags")));
            member.setIndustry(cursor.getString(cursor.getColumnIndex("industry")));

            // The title_id, title, admin_level and admin_level_name columns are rebuilt into one
            // UserTitle, the same fields setMemberInfoData reads from getTitle().
            UserTitle title = new UserTitle();
            title.setTitle_id(cursor.getString(cursor.getColumnIndex("title_id")));
            title.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            title.setAdmin_level(cursor.getString(cursor.getColumnIndex("admin_level")));
            title.setAdmin_level_name(cursor.getString(cursor.getColumnIndex("admin_level_name")));
            member.setTitle(title);

            // The *_set columns map to PrivateSettings fields without the suffix. Example:
            // contact_one_set becomes the settings' contact_one, separate from the member's own
            // contact_one column.
            PrivateSettings settings = new PrivateSettings();
            settings.setContact_one(cursor.getString(cursor.getColumnIndex("contact_one_set")));
            settings.setContact_two(cursor.getString(cursor.getColumnIndex("contact_two_set")));
            settings.setEmail(cursor.getString(cursor.getColumnIndex("email_set")));
            member.setSetting(settings);
        }
        return member;
    }


    /**
     * Puts one value per column except id, which SQLite assigns. member.getTitle() and
     * member.getSetting() are dereferenced, so both must be non-null before an insert or update.
     */
    private static void setMemberInfoData(ContentValues cv, MemberInfo member) {
        cv.put("member_id", member.getMember_id());
        cv.put("member_type", member.getMember_type());
        cv.put("avatar", member.getAvatar());
        cv.put("assistant_name", member.getAssistant_name());
        cv.put("assistant_mobile", member.getAssistant_mobile());
        cv.put("contact_one", member.getContact_one());

        cv.put("contact_two", member.getContact_two());
        cv.put("sex", member.getSex());
        cv.put("realname", member.getRealname());
        cv.put("short_spell", member.getShort_spell());
        cv.put("spell", member.getSpell());

        cv.put("nickname", member.getNickname());
        cv.put("email", member.getEmail());
        cv.put("job", member.getJob());
        cv.put("signature", member.getSignature());
        cv.put("add_time", member.getAdd_time());

        cv.put("expire_time", member.getExpire_time());
        cv.put("title_name", member.getTitle_name());
        cv.put("has_company_info", member.getHas_company_info());
        cv.put("company_info", member.getCompany_info());
        cv.put("company_info_pictures", member.getCompany_info_pictures());
        cv.put("liveplace", member.getLiveplace());
        cv.put("birthplace", member.getBirthplace());
        cv.put("tags", member.getTags());
        cv.put("industry", member.getIndustry());

        // Flattens the nested title; admin_level is taken from the title object.
        cv.put("title_id", member.getTitle().getTitle_id());
        cv.put("title", member.getTitle().getTitle());
        cv.put("admin_level", member.getTitle().getAdmin_level());
        cv.put("admin_level_name", member.getTitle().getAdmin_level_name());
        cv.put("contact_one_set", member.getSetting().getContact_one());
        cv.put("contact_two_set", member.getSetting().getContact_two());
        cv.put("email_set", member.getSetting().getEmail());
    }
}
