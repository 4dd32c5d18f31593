/*
 * Thin string-only access to SharedPreferences. The constants name preference files and are passed
 * as fileName. writeUserInfoLocal stores the user JSON under one fixed key, using the application
 * context so callers need none.
 */
package com.yx.association.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yx.association.MainApplication;

/**
 * SharedPreferences的读写: 每个常量是一个preferences文件名
 */
public class SharedDataUtil {

	/**
	 * Each of these names a separate preferences file, not a key; keys are chosen by callers.
	 */
	public static final String SAVED_USERINFO = "saved_userinfo";
	public static final String SAVE_CONTACTS = "save_contacts";
	public static final String CONTACT_UPDATE = "contact_update";
	public static final String CONTACTS_FIRST = "contacts_first";
	public static final String BRIDGE_FIRST = "bridge_first";
	public static final String GROUP_SAVED = "group_saved";
	public static final String INTER_WORKING = "inter_working";
	public static final String JPUSH_REGISTERID = "jpush_registerid";
	public static final String REGISTERID = "registerid";
	public static final String LAST_MESSAGE_ID = "last_message_id";
	public static final String SCHEDULE_GET = "schedule_get";
	public static final String ACTIVITY = "activity";
	public static final String PROJECT = "project";
	public static final String DYNAMIC = "dynamic";

	/** writeUserInfoLocal 写入的键 */
	private static final String KEY_USER_INFO = "user_info";

	public static String getSharedData(Context context, String fileName, String key, String defValue) {
		// MODE_PRIVATE limits the file to this app. A missing file or key yields defValue.
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	public static void setSharedData(Context context, String fileName, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread; its boolean result is not checked.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 保存服务器返回的用户信息(json)
	 */
	public static void writeUserInfoLocal(String fileName, String userInfo) {
		// Overwrites any earlier user info in that file, since the key is always the same.
		setSharedData(MainApplication.getMainContext(), fileName, KEY_USER_INFO, userInfo);
	}
}
