/*
 * Signs the user up for an event by posting event_id to /eventJoin and returns a
 * ResponseProjectSign built from the reply's data object. parseResponse picks the branch by
 * comparing the body's code with CODE_SUCCESS. The error path reports the response key instead, so
 * the two codes come from different places.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseProjectSign;
import com.yx.association.http.KeyValuePair;

public class ProtocolSignUp extends YXBaseProtocol {

	private static final String LOG_TAG = "ProtocolSignUp";

	public ProtocolSignUp(Context context) {
		super(context);
	}

	@Override
	String getUrlDetail() {
		return "/eventJoin";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		JSONObject valueJson = JSON.parseObject(response.getValue());
		int code = valueJson.getInteger("code");
		if (CODE_SUCCESS == code) {
			JSONObject dataJson = valueJson.getJSONObject("data");
			// Mapping is a JSON string round trip: the data object is serialized and then parsed
			// again into the bean type.
			ResponseProjectSign sign = JSON.parseObject(
					dataJson.toJSONString(), ResponseProjectSign.class);
			callback.onRequestSuccess(sign, valueJson.getString("msg"));
		} else {
			callback.onRequestError(String.valueOf(response.getKey()),
					valueJson.getString("msg").toString());
		}

		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	@Override
	public String[] getKeys() {
		return new String[] { "event_id" };
	}

	public void fetch(String event_id,
			RequestCallBack<ResponseProjectSign> callback) {
		postWithCallback(callback, event_id);
	}
}
