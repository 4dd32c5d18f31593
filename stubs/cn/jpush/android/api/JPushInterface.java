/*
 * Stand-in for the JPush SDK's push service, which can't be had here: no push reaches this
 * install. It keeps what the app reads from it: the names of the push broadcasts and their extras,
 * and a registration id made once for this install and kept in SharedPreferences.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String LOG_TAG = "JPushInterface";
	private static final String PREFS_NAME = "jpush_install";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	private static boolean debugMode = false;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/** 初始化：本安装第一次启动时生成 registration id */
	public static void init(Context context) {
		getRegistrationID(context);
	}

	/** 本安装的 registration id，第一次调用时生成并保存 */
	public static String getRegistrationID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_REGISTRATION_ID, "");
		if (id.length() == 0) {
			// Made here from a random UUID; the JPush SDK gets it from its server, empty before
			// registration.
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
			if (debugMode) {
				Log.d(LOG_TAG, "registration id: " + id);
			}
		}
		return id;
	}

	/** The real SDK counts the activity's sessions here; there is no push service to tell. */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
