/*
 * Sends a GET to /share with a single type value and reports only success or failure. A success
 * code yields null plus the server message; anything else yields the response key and message. The
 * returned KeyValuePair is null in both branches.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

public class ProtocolShareShangmeng extends YXBaseProtocol {

	public ProtocolShareShangmeng(Context context) {
		super(context);
	}

	@Override
	String getUrlDetail() {
		return "/share";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		JSONObject valueJson = JSON.parseObject(response.getValue());
		int code = valueJson.getInteger("code");
		if (CODE_SUCCESS == code) {
			callback.onRequestSuccess(null, valueJson.getString("msg"));
		} else {
			callback.onRequestError(String.valueOf(response.getKey()),
					valueJson.getString("msg").toString());
		}

		return null;
	}

	@Override
	String getMethod() {
		return "GET";
	}

	public void fetch(String type, final RequestCallBack<String> callback) {
		// type is the one value, matching the lone name in getKeys.
		postWithCallback(callback, type);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "type" };
	}
}
