/*
 * Marks one title as the default with a POST whose path ends in the title id and which sends no
 * parameters. fetch stores the id before starting the request. parseResponse reports the msg on
 * code 200, and the body's own code with the msg otherwise.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

import java.net.HttpURLConnection;

/**
 * 功能：设置某个分组为默认分组，无广播
 */
public class ProtocolCommunityDefaultTitle extends YXBaseProtocol {

	private String title_id;

	public ProtocolCommunityDefaultTitle(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
		return new String[] {};
	}

	@Override
	String getUrlDetail() {
		// For title id "5" the path is "/title/setDefault/5". The id lives only in the path, which
		// is why getKeys is empty.
		return "/title/setDefault/" + title_id;
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		JSONObject jObject = JSON.parseObject(response.getValue());
		int code = jObject.getInteger("code");

		if (code == HttpURLConnection.HTTP_OK) {
			callback.onRequestSuccess(null, jObject.getString("msg"));
		} else {
			callback.onRequestError(String.valueOf(code),
					jObject.getString("msg"));
		}

		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String title_id, RequestCallBack<String> callback) {
		this.title_id = title_id;
		postWithCallback(callback);
	}
}
