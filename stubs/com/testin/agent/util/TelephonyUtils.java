/*
 * Stand-in for the Testin crash-report SDK's telephony helpers (its report service can't be had
 * here): how long a report may take on the current network.
 */
package com.testin.agent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class TelephonyUtils {

	/** 毫秒：WiFi 15 秒，2G 60 秒，其它移动网络 30 秒 */
	public static int getReportTimeout(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 15000;
		}
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return 60000;
			default:
				return 30000;
		}
	}
}
