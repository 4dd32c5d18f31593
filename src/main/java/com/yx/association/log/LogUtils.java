/*
 * Static helpers that pass tag and message straight to the debug and error logs.
 */
package com.yx.association.log;

import android.util.Log;

/**
 * 日志输出, 转到 android.util.Log
 */
public class LogUtils {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
