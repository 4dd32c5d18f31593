/*
 * Stand-in for the Testin crash-report SDK's network helpers (its report service can't be had
 * here): the reports go to the stub server's report address, reached through the JVM's proxy
 * setting; the SDK's API path travels as the query parameter "api".
 */
package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	public static final String REPORT_URL = "http://crash.service.example/testin/report";

	public static String getUrl(String api) {
		return REPORT_URL + "?api=" + api;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
