/*
 * Stand-in for the Testin crash-report SDK's settings (its report service can't be had here; the
 * stub server takes the reports): the application context and the reporting options.
 */
package com.testin.agent.core;

import android.content.Context;

public class Settings {
	public static Context appContext;
	public static Settings settings = new Settings();

	/** 只在 WiFi 下上报；本应用不要求 */
	private boolean reportOnlyWifi = false;

	public boolean isReportOnlyWifi() {
		return reportOnlyWifi;
	}
}
