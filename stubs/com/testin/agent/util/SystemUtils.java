/*
 * Stand-in for the Testin crash-report SDK's system helpers (its report service can't be had
 * here): the time a report was started, stack traces as text, and whether WiFi is on.
 */
package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.core.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SystemUtils {
	private static long startTime = System.currentTimeMillis();

	/** null 表示现在 */
	public static void setStartTime(Long time) {
		startTime = time == null ? System.currentTimeMillis() : time;
	}

	public static long getStartTime() {
		return startTime;
	}

	public static String getStackTrace(Throwable throwable) {
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	public static boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) Settings.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
