/*
 * Static helpers that cache community contacts in the SQLite table "contacts", where each row has
 * a member_id and the cid of a community. createContactsTable must have run on the database before
 * any other method. Every write stamps the row with the cid of the community held by UserInfo's
 * current member. getContacts and findContactByName return only rows with that cid, while
 * allContacts and findContactByMemberId ignore cid. insertContactInfo and clearContacts also set a
 * "contacts_<cid>" flag through SharedDataUtil to "true" or "false", so other code can tell
 * whether the current community's contacts are stored.
 */
package com.yx.association.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yx.association.bean.ContactInfo;
import com.yx.association.bean.UserInfo;
import com.yx.association.util.SharedDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * All operations are static and take the database as an argument; the constructor keeps nothing
 * from its arguments.
 */
public class ContactsDataBaseHelper {
    private static final String LOG_TAG = "SqliteContacts";
    private static final String tableName = "contacts";

    public ContactsDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    }

    public static void createContactsTable(SQLiteDatabase db) {
        // Only id is constrained and member_id has no unique index, so callers such as
        // insertContactInfo must check for existing rows. Because of "if not exists", repeated
        // calls leave an existing table as it is.
        String sqlContact = "create table if not exists contacts ( " +
                "id integer primary key autoincrement, member_id varchar(100), " +
                "realname varchar(100), job varchar(100), title_name varchar(100), avatar varchar(500), " +
                "local_vator varchar(100), cid varchar(100), admin_level varchar(10), spell varchar(100), short_spell varchar(100)  );";
        db.execSQL(sqlContact);
    }

    /**
     * Inserts only contacts whose member_id is absent from the whole table, across all cids. A
     * contact already stored under another cid (e.g. "" after the member left) is re-tagged with
     * the current cid. Stored rows always get the current user's cid, not the contact's own.
     */
    public static void insertContactInfo(Context context, SQLiteDatabase db, List<ContactInfo> contactList) {
       // Taken once, before the loop, and rows inserted below are not added to it. So a member_id
       // that appears twice in contactList but not in the table is inserted twice.
       List<ContactInfo> list = allContacts(db);
       String cid = UserInfo.getInstance().getMember().getCommunity().getCid();
        for(ContactInfo contact:contactList){
            // Only insert contacts whose member_id is not stored yet
            Boolean isFind = false;
            for(ContactInfo contactInfo :list){
                // Linear scan, so the cost grows with contactList size times table size.
                if(contact.getMember_id().equals(contactInfo.getMember_id())){
                    isFind = true;
                    // A stored row whose cid already equals the current one is left untouched,
                    // even if the incoming contact has a new name or avatar. Example: with current
                    // cid "7", a stored row with cid "" is rewritten by updateContactInfo with the
                    // new fields and cid "7"; a stored row with cid "7" gets no write.
                    if(!cid.equals(contactInfo.getCid())){
                        updateContactInfo(db, contact);
                    }
                    break;
                }
            }
            if(!isFind){
                ContentValues cv = new ContentValues();
                cv.put("member_id", contact.getMember_id());
                cv.put("realname", contact.getRealname());
                cv.put("job", contact.getJob());
                cv.put("avatar", contact.getAvatar());
                cv.put("title_name", contact.getTitle_name());
                cv.put("local_vator", contact.getLocal_vator());
                cv.put("admin_level", contact.getAdmin_level());
                // The current community's cid, not contact.getCid(), so the contact's own cid is
                // discarded.
                cv.put("cid", UserInfo.getInstance().getMember().getCommunity().getCid());
                cv.put("short_spell", contact.getShort_spell());
                cv.put("spell", contact.getSpell());
                db.insert(tableName, null, cv);
            }
        }
        // Set after the loop however many rows were inserted, so an empty contactList still marks
        // the community as stored.
        SharedDataUtil.setSharedData(context,
                SharedDataUtil.SAVE_CONTACTS,
                "contacts_" + UserInfo.getInstance().getMember().getCommunity().getCid(), "true");
    }

    public static void deleteContact(SQLiteDatabase db, ContactInfo contact) {
        // Matches both member_id and the cid carried by the passed object. A contact read back
        // with cid "" therefore removes only the blank-cid row.
        String sqlDelet = "delete from " + tableName + " where " + "member_id" + "=? and cid=?;";
        db.execSQL(sqlDelet, new Object[]{contact.getMember_id(), contact.getCid()});
    }

    public static void deleteContactByMemberId(SQLiteDatabase db, String memberId){
        // Removes the member's rows under every cid.
        String sqlDelet = "delete from " + tableName + " where " + "member_id" + "=?;";
        db.execSQL(sqlDelet, new Object[]{memberId});
    }
    /**
     * Empties the table for all communities, then marks the current community's contacts as not
     * cached.
     */
    public static void clearContacts(Context context, SQLiteDatabase db) {
        String clear = "delete from " + tableName + " ;";
        db.execSQL(clear);
        SharedDataUtil.setSharedData(context,
                SharedDataUtil.SAVE_CONTACTS,
                "contacts_" + UserInfo.getInstance().getMember().getCommunity().getCid(), "false");
    }

    /**
     * The where clause filters on member_id alone, so every row for that member is rewritten,
     * whatever its cid, and its cid becomes the current community's. If no row matches, nothing is
     * written and no row is inserted.
     */
    public static void updateContactInfo(SQLiteDatabase db, ContactInfo contact) {
        ContentValues cv = new ContentValues();
        cv.put("member_id", contact.getMember_id());
        cv.put("realname", contact.getRealname());
        cv.put("job", contact.getJob());
        cv.put("avatar", contact.getAvatar());
        cv.put("title_name", contact.getTitle_name());
        cv.put("local_vator", contact.getLocal_vator());
        cv.put("admin_level", contact.getAdmin_level());
        cv.put("cid", UserInfo.getInstance().getMember().getCommunity().getCid());
        cv.put("short_spell", contact.getShort_spell());
        cv.put("spell", contact.getSpell());

        String whereClause = "member_id=?";
        String[] whereArgs = {contact.getMember_id()};
        db.update(tableName, cv, whereClause, whereArgs);
    }

    /**
     * Like updateContactInfo, but sets cid to "". getContacts and findContactByName then stop
     * returning the row, while allContacts and findContactByMemberId still find it. A later
     * insertContactInfo with this member re-tags it with the current cid.
     */
    public static void updateContactInfoWithoutCid(SQLiteDatabase db, ContactInfo contact){
        ContentValues cv = new ContentValues();
        cv.put("member_id", contact.getMember_id());
        cv.put("realname", contact.getRealname());
        cv.put("job", contact.getJob());
        cv.put("avatar", contact.getAvatar());
        cv.put("title_name", contact.getTitle_name());
        cv.put("local_vator", contact.getLocal_vator());
        cv.put("admin_level", contact.getAdmin_level());
        cv.put("cid", "");
        cv.put("short_spell", contact.getShort_spell());
        cv.put("spell", contact.getSpell());

        String whereClause = "member_id=?";
        String[] whereArgs = {contact.getMember_id()};
        db.update(tableName, cv, whereClause, whereArgs);
    }

    /**
     * Returns null, not an empty list, when no member is logged in or db is null. Returns an empty
     * list when the community has no rows.
     */
    public static List<ContactInfo> getContacts(SQLiteDatabase db) {
        List<ContactInfo> list = new ArrayList<ContactInfo>();
        if (UserInfo.getInstance().getMember() == null
        || db == null
        ) {
            return null;
        }
         String cid = UserInfo.getInstance().getMember().getCommunity().getCid();
        String sqlContacts = "select * from " + tableName + " where cid = ?;";
        Cursor cursor = db.rawQuery(sqlContacts, new String[]{String.valueOf(cid)});
        while (cursor.moveToNext()) {
            ContactInfo contact = getContactInfo(cursor);
            list.add(contact);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns rows of every community, including blank-cid rows; insertContactInfo relies on this
     * to find a member stored under another cid. Returns null under the same conditions as
     * getContacts.
     */
    public static List<ContactInfo> allContacts(SQLiteDatabase db) {
        List<ContactInfo> list = new ArrayList<ContactInfo>();
        if (UserInfo.getInstance().getMember() == null
        || db == null
        ) {
            return null;
        }
        String sqlContacts = "select * from " + tableName + ";";
        Cursor cursor = db.rawQuery(sqlContacts, null);
        while (cursor.moveToNext()) {
            ContactInfo contact = getContactInfo(cursor);
            list.add(contact);
        }
        cursor.close();
        return list;
    }

    /**
     * Reads columns by name, so it works with "select *" whatever the column order; id is not
     * read.
     */
    private static ContactInfo getContactInfo(Cursor cursor) {
        ContactInfo contact = new ContactInfo();
        contact.setMember_id(cursor.getString(cursor.getColumnIndex("member_id")));
        contact.setRealname(cursor.getString(cursor.getColumnIndex("realname")));
        contact.setJob(cursor.getString(cursor.getColumnIndex("job")));
        contact.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
        contact.setTitle_name(cursor.getString(cursor.getColumnIndex("title_name")));
        contact.setCid(cursor.getString(cursor.getColumnIndex("cid")));
        contact.setLocal_vator(cursor.getString(cursor.getColumnIndex("local_vator")));
        contact.setAdmin_level(cursor.getString(cursor.getColumnIndex("admin_level")));
        contact.setShort_spell(cursor.getString(cursor.getColumnIndex("short_spell")));
        contact.setSpell(cursor.getString(cursor.getColumnIndex("spell")));
        return contact;
    }

    /**
     * Returns null when no member is logged in, db is null or no row matches; cid is not filtered.
     * If several rows share the member_id, each pass overwrites contact, so the last row read
     * wins.
     */
    public static ContactInfo findContactByMemberId(SQLiteDatabase db, String memberid) {
        ContactInfo contact = null;

        if (UserInfo.getInstance().getMember() == null
                || db == null
        ) {
            return contact;
        }
        String sql = "select * from " + tableName + " where member_id =?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(memberid)});
        while (cursor.moveToNext()) {
            contact = new ContactInfo();

            contact.setMember_id(cursor.getString(cursor.getColumnIndex("member_id")));
            contact.setRealname(cursor.getString(cursor.getColumnIndex("realname")));
            contact.setJob(cursor.getString(cursor.getColumnIndex("job")));
            contact.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            contact.setTitle_name(cursor.getString(cursor.getColumnIndex("title_name")));
            contact.setCid(cursor.getString(cursor.getColumnIndex("cid")));
            contact.setLocal_vator(cursor.getString(cursor.getColumnIndex("local_vator")));
            contact.setAdmin_level(cursor.getString(cursor.getColumnIndex("admin_level")));
            contact.setShort_spell(cursor.getString(cursor.getColumnIndex("short_spell")));
            contact.setSpell(cursor.getString(cursor.getColumnIndex("spell")));
        }
        cursor.close();
        return contact;
    }
    public static List<ContactInfo> findContactByName(SQLiteDatabase db, String name) {
        String cid = UserInfo.getInstance().getMember().getCommunity().getCid();
        List<ContactInfo> list = new ArrayList<ContactInfo>();
        // Each column gets a substring pattern: name "li" becomes "%li%" in all five placeholders,
        // so a match in any one column returns the row. SQLite's LIKE ignores ASCII case, and % or
        // _ inside name act as wildcards.
        String sql = "select * from " + tableName + " where realname like ? or job like ? or title_name like ? or short_spell like ? or spell like ?";
        String[] selectionArgs = { "%"+name+"%", "%"+name+"%", "%"+name+"%",  "%"+name+"%",  "%"+name+"%"};
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        int count = cursor.getCount();
        while (cursor.moveToNext()) {
            ContactInfo contact = new ContactInfo();

            contact.setMember_id(cursor.getString(cursor.getColumnIndex("member_id")));
            contact.setRealname(cursor.getString(cursor.getColumnIndex("realname")));
            contact.setJob(cursor.getString(cursor.getColumnIndex("job")));
            contact.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            contact.setTitle_name(cursor.getString(cursor.getColumnIndex("title_name")));
            contact.setCid(cursor.getString(cursor.getColumnIndex("cid")));
            contact.setLocal_vator(cursor.getString(cursor.getColumnIndex("local_vator")));
            contact.setAdmin_level(cursor.getString(cursor.getColumnIndex("admin_level")));
            contact.setShort_spell(cursor.getString(cursor.getColumnIndex("short_spell")));
            contact.setSpell(cursor.getString(cursor.getColumnIndex("spell")));

            // Community filtering happens here in Java, not in the SQL, so rows of other
            // communities and blank-cid rows are read and then dropped.
            if(contact.getCid().equals(UserInfo.getInstance().getMember().getCommunity().getCid())){
                list.add(contact);
            }
        }
        cursor.close();
        return list;
    }
}
