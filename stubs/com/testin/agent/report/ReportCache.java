/*
 * Stand-in for the Testin crash-report SDK's report cache (its report service can't be had here;
 * the stub server takes the reports): reports that could not be sent, kept in SharedPreferences
 * and sent with the next report. A cached report that failed MAX_TRIES times is dropped.
 */
package com.testin.agent.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.testin.agent.model.ReportPayload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportCache {
	/** index 为 -1 时表示所有缓存的报告 */
	private static final int ALL = -1;

	private static final String PREFS_NAME = "testin_report_cache";
	private static final String KEY_REPORTS = "reports";
	private static final String KEY_TRIES = "tries";
	private static final int MAX_TRIES = 3;

	private final SharedPreferences prefs;

	public ReportCache(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void add(JSONObject report) {
		JSONArray reports = load();
		reports.put(report);
		save(reports);
	}

	/** 缓存的报告，action 为 "cached"；没有时返回 null */
	public ReportPayload getCachedPayload() {
		JSONArray reports = load();
		if (reports.length() == 0) {
			return null;
		}
		ReportPayload payload = new ReportPayload();
		payload.setAction("cached");
		payload.setContent(reports);
		return payload;
	}

	public void markSent(int index) {
		JSONArray reports = load();
		JSONArray kept = new JSONArray();
		for (int i = 0; i < reports.length(); i++) {
			if (index != ALL && i != index) {
				kept.put(reports.opt(i));
			}
		}
		save(kept);
	}

	public void markFailed(int index) {
		JSONArray reports = load();
		JSONArray kept = new JSONArray();
		for (int i = 0; i < reports.length(); i++) {
			JSONObject report = reports.optJSONObject(i);
			if (index == ALL || i == index) {
				int tries = report.optInt(KEY_TRIES) + 1;
				if (tries >= MAX_TRIES) {
					continue;
				}
				try {
					report.put(KEY_TRIES, tries);
				} catch (JSONException e) {
					// a non-null key and an int never fail
				}
			}
			kept.put(report);
		}
		save(kept);
	}

	private JSONArray load() {
		try {
			return new JSONArray(prefs.getString(KEY_REPORTS, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	private void save(JSONArray reports) {
		prefs.edit().putString(KEY_REPORTS, reports.toString()).commit();
	}
}
