/*
 * Stand-in for the Testin crash-report SDK's report (its report service can't be had here; the
 * stub server takes the reports): its type, its text (a stack trace or the app's message), the
 * user id and the time it was made.
 */
package com.testin.agent.report;

import com.testin.agent.util.SystemUtils;

public class CrashReport {
	/** 应用自己提交的报告 */
	public static final int TYPE_SUBMIT = 10;
	/** 崩溃 */
	public static final int TYPE_EXCEPTION = 11;

	private final int type;
	private final String content;
	private final String uid;
	private final long time;

	public CrashReport(int type, String content, String uid) {
		this.type = type;
		this.content = content;
		this.uid = uid;
		this.time = SystemUtils.getStartTime();
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getUid() {
		return uid;
	}

	public long getTime() {
		return time;
	}
}
