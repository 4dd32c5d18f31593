/*
 * Maps a UserInfo object, together with its member, title and community parts, onto one flat
 * SQLite table and back. Each record is stored as a single row. setUserInfoData flattens the
 * nested objects into ContentValues for insert and update, and getUserInfoData rebuilds them from
 * a cursor for the two find methods. Column names are written out three times, in the create
 * statement, the writer and the reader, so all three must stay in step. createUserInfoTable must
 * have run before any other method, and several methods read the login phone or login id saved
 * through SharedDataUtil under SAVED_USERINFO.
 */
package com.yx.association.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yx.association.bean.PersonalInfo;
import com.yx.association.bean.UserCommunity;
import com.yx.association.bean.UserInfo;
import com.yx.association.bean.UserTitle;
import com.yx.association.util.SharedDataUtil;

/**
 * All members are static and use the SQLiteDatabase passed in, so opening and closing the database
 * is left to the caller.
 */
public class UserInfoDataBase {

	/**
	 * Every statement in the class builds its SQL from this name.
	 */
	private static final String tableName = "userInfo"; // 用户信息表名称

	/**
	 * Because of "if not exists", calling this on every open does not fail, but a column added to
	 * this statement will not appear in a table that already exists. Every value column is
	 * declared varchar, and SQLite does not enforce the declared lengths.
	 */
	public static void createUserInfoTable(SQLiteDatabase db) {

		String sqlUserInfo = "create table if not exists " + tableName + "("
				+ "id" + " integer primary key autoincrement,"

				// userInfo
				+ "secret" + " varchar(100),"
				+ "token" + " varchar(100),"
				+ "is_change_password" + " varchar(100),"
				+ "uid" + " varchar(100),"
				+ "loginPhone" + " varchar(100),"
				
				// member
				+ "member_id" + " varchar(100),"
				+ "avatar" + " varchar(100),"
				+ "realname" + " varchar(100),"
				+ "sex" + " varchar(10),"
				+ "company_name" + " varchar(100),"
				+ "job_name" + " varchar(100),"
				+ "signature" + " varchar(500),"
				+ "email" + " varchar(100),"
				+ "assistant_name" + " varchar(100),"
				+ "assistant_mobile" + " varchar(100),"
				+ "nickname" + " varchar(100),"
				+ "add_time" + " varchar(100),"
				+ "expire_time" + " varchar(100),"
				+ "member_type" + " varchar(10),"
				+ "member_status" + " varchar(10),"
				+ "title_name" + " varchar(100),"
				+ "contact_one" + " varchar(100),"
				+ "contact_two" + " varchar(100),"
				+ "avatar_id" + " varchar(100),"

				// title
				+ "title_id" + " varchar(100),"
				+ "title" + " varchar(100),"
				+ "admin_level" + " varchar(10),"
				+ "admin_level_name" + " varchar(100),"

				// community
				+ "cid" + " varchar(10),"
				+ "logo" + " varchar(200),"
				+ "cmember_status" + " varchar(200),"
				+ "name" + " varchar(50),"
				+ "subname" + " varchar(50),"

				// information
				+ "has_company_info" + " varchar(10),"
				+ "company_info" + " varchar(100),"
				+ "company_info_pictures" + " varchar(1000),"
				+ "liveplace" + " varchar(1000),"
				+ "birthplace" + " varchar(1000),"
				+ "tags" + " varchar(1000),"
				+ "industry" + " varchar(1000),"

				+ "userHeadLocal" + " varchar(100) );";

		db.execSQL(sqlUserInfo);

	}

	/**
	 * Adds a new row without looking for an existing row with the same member_id or loginPhone, so
	 * repeated calls leave several matching rows, which the loop in getUserInfoData then chooses
	 * between.
	 */
	public static void insertUserInfo(Context context, SQLiteDatabase db,
			UserInfo userinfo) {
		String loginPhone = SharedDataUtil.getSharedData(context,
				SharedDataUtil.SAVED_USERINFO, "phone_number", "");
		ContentValues cv = new ContentValues();
		setUserInfoData(cv, userinfo);
		db.insert(tableName, null, cv);
	}

	public static void updateUserInfo(Context context, SQLiteDatabase db,
			UserInfo userinfo) {
		// Does nothing unless the shared UserInfo instance already holds a member, since that
		// member's id is the match key.
		if (UserInfo.getInstance().getMember()!=null) {
			String loginPhone = SharedDataUtil.getSharedData(context,
					SharedDataUtil.SAVED_USERINFO, "phone_number", "");
			ContentValues cv = new ContentValues();
			setUserInfoData(cv, userinfo);
			String where = "member_id" + "=?";
			// Rows are matched by the member id of the shared UserInfo instance, not of the
			// userinfo argument, and every row with that id receives the argument's values.
			String[] arrayOfString = { UserInfo.getInstance().getMember()
					.getMember_id() };
			db.update(tableName, cv, where, arrayOfString);
		}
	}

	/**
	 * Deletes every row whose member_id equals memberId, passing the id as a bound argument rather
	 * than splicing it into the SQL.
	 */
	public static void deleteUserInfoByMemberId(SQLiteDatabase db,
			String loginPhone, String memberId) {
		String sqlDelet = "delete from " + tableName + " where " + "member_id"
				+ "=?" + " ;";
		db.execSQL(sqlDelet, new Object[] { memberId });
	}

	/**
	 * Deletes every row in the table.
	 */
	public static void clearUserInfoDB(SQLiteDatabase db, String loginPhone) {
		String clear = "delete from " + tableName + " ;";
		db.execSQL(clear);
	}

	/**
	 * Returns null without querying when loginPhone is empty. Otherwise it reads all rows with
	 * that phone and passes type 0, so getUserInfoData prefers the row whose member_id matches the
	 * saved login id. loginPhone must not be null, because equals is called on it.
	 */
	public static UserInfo findUserInfoByMobile(SQLiteDatabase db,
			Context context, String loginPhone) {
		UserInfo info = null;
		if (loginPhone.equals("")) {
			info = null;
		} else {
			String sql = "select * from " + tableName + " where " + "loginPhone"
					+ "=?" + " ;";
			Cursor cursor = db.rawQuery(sql, new String[] { loginPhone });
			info = getUserInfoData(cursor, context, 0);
			// The cursor is closed only after getUserInfoData has read every value it needs from
			// it.
			cursor.close();
		}
		return info;
	}

	/**
	 * Queries by member_id but also requires a saved login phone, and returns null when none is
	 * stored. It passes type 1, so if several rows share the id, the last one read is returned.
	 */
	public static UserInfo findUserInfoByMemberId(Context context,
			SQLiteDatabase db, String MemberId) {
		UserInfo info = null;
		String loginPhone = SharedDataUtil.getSharedData(context, SharedDataUtil.SAVED_USERINFO,
				"phone_number", "");
		// a null id cannot match any row
		if (loginPhone.equals("") || MemberId == null) {
			return null;
		} else {
			String sql = "select * from " + tableName + " where "
					+ "member_id" + "=?" + ";";
			Cursor cursor = db.rawQuery(sql, new String[] { MemberId });
			info = getUserInfoData(cursor, context, 1);
			cursor.close();
			return info;
		}
	}

	/**
	 * Builds a fresh UserInfo for each row, so the result is the last row read unless the loop
	 * breaks early, and it is null when the cursor has no rows. With type 0 the loop stops at the
	 * first row whose member_id equals the saved login_id. For example, rows with member_id 7 then
	 * 9 and a saved login_id of 7 give row 7 for type 0 but row 9 for type 1.
	 */
	private static UserInfo getUserInfoData(Cursor cursor, Context context,
			int type) {
		// 判断登录用户的id获取数据库里的信息
		String memberId = SharedDataUtil.getSharedData(context,
				SharedDataUtil.SAVED_USERINFO, "login_id", "");
		UserInfo userInfo = null;
		while (cursor.moveToNext()) {
			userInfo = new UserInfo();
			// userInfo
			userInfo.setSecret(cursor.getString(cursor.getColumnIndex("secret")));
			userInfo.setToken(cursor.getString(cursor.getColumnIndex("token")));
			userInfo.setIs_change_password(cursor
					.getString(cursor.getColumnIndex("is_change_password")));
			userInfo.setUid(cursor.getString(cursor.getColumnIndex("uid")));
			userInfo.setLoginPhone(cursor.getString(cursor.getColumnIndex("loginPhone")));
			// member
			PersonalInfo member = new PersonalInfo();
			member.setMember_id(cursor.getString(cursor
					.getColumnIndex("member_id")));
			member.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
			member.setRealname(cursor.getString(cursor
					.getColumnIndex("realname")));
			member.setSex(cursor.getString(cursor.getColumnIndex("sex")));
			member.setCompany_name(cursor.getString(cursor
					.getColumnIndex("company_name")));
			member.setJob_name(cursor.getString(cursor
					.getColumnIndex("job_name")));
			member.setSignature(cursor.getString(cursor
					.getColumnIndex("signature")));
			member.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			member.setAssistant_name(cursor.getString(cursor
					.getColumnIndex("assistant_name")));
			member.setAssistant_mobile(cursor.getString(cursor
					.getColumnIndex("assistant_mobile")));
			member.setNickname(cursor.getString(cursor
					.getColumnIndex("nickname")));
			member.setAdd_time(cursor.getString(cursor
					.getColumnIndex("add_time")));
			member.setExpire_time(cursor.getString(cursor
					.getColumnIndex("expire_time")));
			member.setMember_type(cursor.getString(cursor
					.getColumnIndex("member_type")));
			member.setMember_status(cursor.getString(cursor
					.getColumnIndex("member_status")));
			member.setTitle_name(cursor.getString(cursor
					.getColumnIndex("title_name")));
			member.setContact_one(cursor.getString(cursor
					.getColumnIndex("contact_one")));
			member.setContact_two(cursor.getString(cursor
					.getColumnIndex("contact_two")));
			member.setUserHeadLocal(cursor.getString(cursor
					.getColumnIndex("userHeadLocal")));
			member.setAvatar_id(cursor.getString(cursor
							.getColumnIndex("avatar_id")));
			// information
			member.setHas_company_info(cursor.getString(cursor
					.getColumnIndex("has_company_info")));
			member.setCompany_info(cursor.getString(cursor
					.getColumnIndex("company_info")));
			member.setCompany_info_pictures(cursor.getString(cursor
					.getColumnIndex("company_info_pictures")));
			member.setLiveplace(cursor.getString(cursor
					.getColumnIndex("liveplace")));
			member.setBirthplace(cursor.getString(cursor
					.getColumnIndex("birthplace")));
			member.setTags(cursor.getString(cursor
					.getColumnIndex("tags")));
			member.setIndustry(cursor.getString(cursor
					.getColumnIndex("industry")));
			
			userInfo.setMember(member);
			// title
			UserTitle title = new UserTitle();
			title.setTitle_id(cursor.getString(cursor
					.getColumnIndex("title_id")));
			title.setAdmin_level(cursor.getString(cursor
					.getColumnIndex("admin_level")));
			title.setAdmin_level_name(cursor.getString(cursor
					.getColumnIndex("admin_level_name")));
			title.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			// The title and community are attached through getMember(), so setMember must come
			// before these calls.
			userInfo.getMember().setTitle(title);
			// community
			UserCommunity community = new UserCommunity();
			community.setCid(cursor.getString(cursor.getColumnIndex("cid")));
			community.setName(cursor.getString(cursor.getColumnIndex("name")));
			community.setSubname(cursor.getString(cursor
					.getColumnIndex("subname")));
			community.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
			// The community status is kept in cmember_status because member_status already holds
			// the member's own status in the same row.
			community.setMember_status(cursor.getString(cursor
					.getColumnIndex("cmember_status")));
			userInfo.getMember().setCommunity(community);
			// memberId was read once before the loop from the saved login_id, not from the cursor.
			if (type == 0 && userInfo.getMember().getMember_id().equals(memberId)) {
				break;
			}
		}
		return userInfo;
	}

	/**
	 * Fills every column except the autoincrement id. userinfo's member, title and community must
	 * all be non-null, since each getter chain dereferences them. Null leaf values are stored as
	 * SQL NULL.
	 */
	private static void setUserInfoData(ContentValues cv, UserInfo userinfo) {
		// userInfo
		cv.put("secret", userinfo.getSecret());
		cv.put("token", userinfo.getToken());
		cv.put("is_change_password", userinfo.getIs_change_password());
		cv.put("uid", userinfo.getUid());
		cv.put("loginPhone", userinfo.getLoginPhone());
		
		// member
		cv.put("member_id", userinfo.getMember().getMember_id());
		cv.put("avatar", userinfo.getMember().getAvatar());
		cv.put("realname", userinfo.getMember().getRealname());
		cv.put("sex", userinfo.getMember().getSex());
		cv.put("company_name", userinfo.getMember().getCompany_name());
		cv.put("job_name", userinfo.getMember().getJob_name());
		cv.put("signature", userinfo.getMember().getSignature());
		cv.put("email", userinfo.getMember().getEmail());
		cv.put("assistant_name", userinfo.getMember().getAssistant_name());
		cv.put("assistant_mobile", userinfo.getMember().getAssistant_mobile());
		cv.put("nickname", userinfo.getMember().getNickname());
		cv.put("add_time", userinfo.getMember().getAdd_time());
		cv.put("expire_time", userinfo.getMember().getExpire_time());
		cv.put("member_type", userinfo.getMember().getMember_type());
		cv.put("member_status", userinfo.getMember().getMember_status());
		cv.put("title_name", userinfo.getMember().getTitle_name());
		cv.put("contact_one", userinfo.getMember().getContact_one());
		cv.put("contact_two", userinfo.getMember().getContact_two());
		cv.put("avatar_id", userinfo.getMember().getAvatar_id());

		// information
		cv.put("has_company_info", userinfo.getMember().getHas_company_info());
		cv.put("company_info", userinfo.getMember().getCompany_info());
		cv.put("company_info_pictures", userinfo.getMember().getCompany_info_pictures());
		cv.put("liveplace", userinfo.getMember().getLiveplace());
		cv.put("birthplace", userinfo.getMember().getBirthplace());
		cv.put("tags", userinfo.getMember().getTags());
		cv.put("industry", userinfo.getMember().getIndustry());
		
		// title
		cv.put("title_id", userinfo.getMember().getTitle().getTitle_id());
		cv.put("admin_level", userinfo.getMember().getTitle().getAdmin_level());
		cv.put("admin_level_name", userinfo.getMember().getTitle()
				.getAdmin_level_name());
		cv.put("title", userinfo.getMember().getTitle().getTitle());
		// community
		cv.put("cid", userinfo.getMember().getCommunity().getCid());
		cv.put("name", userinfo.getMember().getCommunity().getName());
		cv.put("subname", userinfo.getMember().getCommunity().getSubname());
		cv.put("logo", userinfo.getMember().getCommunity().getLogo());
		cv.put("cmember_status", userinfo.getMember().getCommunity()
				.getMember_status());
		
		cv.put("userHeadLocal", userinfo.getMember().getUserHeadLocal());
	}

}
