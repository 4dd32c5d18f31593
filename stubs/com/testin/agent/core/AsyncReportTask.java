/*
 * Stand-in for the Testin crash-report SDK's background report thread (its report service can't
 * be had here; the stub server takes the reports): the report of SyncReportTask, on a low-priority
 * thread that nobody waits for and that does not keep the process alive.
 */
package com.testin.agent.core;

public class AsyncReportTask extends SyncReportTask {

	public AsyncReportTask(CrashHandler handler, int kind, String msgJson, String uid) {
		super(handler, kind, msgJson, uid);
		setDaemon(true);
		setPriority(Thread.MIN_PRIORITY);
	}
}
