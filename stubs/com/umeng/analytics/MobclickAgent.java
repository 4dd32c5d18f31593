/*
 * Stand-in for the Umeng analytics service, which can't be had here: the page visits it would
 * count are only written to the log.
 */
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {
	private static final String LOG_TAG = "MobclickAgent";

	public static void onPageStart(String page) {
		Log.d(LOG_TAG, "page start: " + page);
	}

	public static void onPageEnd(String page) {
		Log.d(LOG_TAG, "page end: " + page);
	}
}
