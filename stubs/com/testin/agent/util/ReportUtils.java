/*
 * Stand-in for the Testin crash-report SDK's report helpers (its report service can't be had
 * here; the stub server takes the reports): the JSON content of a report, and keeping a report
 * that could not be sent in the cache.
 */
package com.testin.agent.util;

import android.content.Context;
import android.os.Build;

import com.testin.agent.core.Settings;
import com.testin.agent.model.ReportPayload;
import com.testin.agent.report.CrashReport;
import com.testin.agent.report.ReportCache;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReportUtils {

	/** 应用提交的报告：msg 为应用给出的内容 */
	public static JSONObject buildSubmitContent(CrashReport report) {
		Map<String, Object> map = baseContent(report);
		map.put("msg", report.getContent());
		return new JSONObject(map);
	}

	/** 崩溃报告：et 为异常堆栈 */
	public static JSONObject buildExceptionContent(CrashReport report) {
		Map<String, Object> map = baseContent(report);
		map.put("et", report.getContent());
		return new JSONObject(map);
	}

	public static void saveReport(Context context, CrashReport report) {
		ReportPayload payload = new ReportPayload();
		if (report.getType() == CrashReport.TYPE_EXCEPTION) {
			payload.setAction("exception");
			payload.setContent(buildExceptionContent(report));
		} else {
			payload.setAction("submit");
			payload.setContent(buildSubmitContent(report));
		}
		new ReportCache(context).add(payload.toJson());
	}

	private static Map<String, Object> baseContent(CrashReport report) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("uid", report.getUid());
		map.put("time", report.getTime());
		map.put("app", Settings.appContext.getPackageName());
		map.put("model", Build.MODEL);
		map.put("os", Build.VERSION.RELEASE);
		return map;
	}
}
