/*
 * Stand-in for the Testin crash-report SDK's sender (its report service can't be had here): posts
 * {"action":…, "data":…} as JSON to the report address (the stub server) and returns the answer's
 * body, or "" when nothing came back.
 */
package com.testin.agent.core;

import android.util.Log;

import com.testin.agent.util.SystemUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ReportSender {
	private static final String LOG_TAG = "ReportSender";

	public static String send(String url, String jsonBody, String action, int timeoutMillis) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(timeoutMillis);
			conn.setReadTimeout(timeoutMillis);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(("{\"action\":" + JSONObject.quote(action) + ",\"data\":" + jsonBody + "}")
					.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(LOG_TAG, "report refused: HTTP " + conn.getResponseCode());
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			Log.d(LOG_TAG, action + " sent in " + (System.currentTimeMillis() - SystemUtils.getStartTime()) + " ms");
			return body.toString("UTF-8");
		} catch (Exception e) {
			Log.w(LOG_TAG, "report not sent: " + e);
			return "";
		}
	}
}
