/*
 * Stand-in for the Testin crash-report SDK's report thread (its report service can't be had here;
 * the stub server takes the reports). It makes the report and hands it to the handler's
 * submitReport, which is private in the first-commit CrashHandler, so it is reached by reflection.
 * A crash (kind 0) is sent as an "exception" report, any other kind as a "submit" report.
 */
package com.testin.agent.core;

import com.testin.agent.report.CrashReport;

import java.lang.reflect.Method;

public class SyncReportTask extends Thread {
	private final CrashHandler handler;
	private final CrashReport report;

	public SyncReportTask(CrashHandler handler, int kind, String msgJson, String uid) {
		this.handler = handler;
		this.report = new CrashReport(kind == 0 ? CrashReport.TYPE_EXCEPTION : CrashReport.TYPE_SUBMIT,
				msgJson, uid);
	}

	@Override
	public void run() {
		try {
			Method submit = CrashHandler.class.getDeclaredMethod("submitReport", CrashReport.class);
			submit.setAccessible(true);
			submit.invoke(handler, report);
		} catch (Exception e) {
			CrashHandler.reportException(e);
			// reportSync waits for this flag
			handler.crashed = true;
		}
	}
}
