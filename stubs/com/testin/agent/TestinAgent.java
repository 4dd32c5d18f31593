/*
 * Stand-in for the Testin crash-report SDK, whose report service can't be had here: a crash is
 * sent as a JSON report by HTTP POST to the stub server (util.NetworkUtils.REPORT_URL), or kept in
 * a local cache and sent with the next report. The first-commit core.CrashHandler does the
 * reporting; this class puts it in place.
 */
package com.testin.agent;

import android.content.Context;

import com.testin.agent.core.CrashHandler;
import com.testin.agent.core.Settings;

public class TestinAgent {

	/** 在 Application.onCreate 中调用 */
	public static void init(Context context) {
		Settings.appContext = context;
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(context));
	}
}
