/*
 * Fetches contact changes since a given time with a GET whose only input is that time, placed in
 * the path, and hands the parsed data object to the callback. fetch stores the time before
 * starting the request because getUrlDetail reads that field to build the path.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseContactIncrement;
import com.yx.association.http.KeyValuePair;

public class ProtocolContactsIncrement extends YXBaseProtocol {
	private static final String LOG_TAG = "ProtocolContactsIncrement";
	/**
	 * Path segment for the request; it stays null until fetch sets it, and "/friend/" + null would
	 * give "/friend/null".
	 */
	private String time;

	public ProtocolContactsIncrement(Context mContext) {
		super(mContext);
	}

	@Override
	public String[] getKeys() {
		// No parameters: the time travels in the path only.
		return new String[] {};
	}

	@Override
	String getUrlDetail() {
		return "/friend/" + time;
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> value) {
		JSONObject obj = JSON.parseObject(value.getValue());
		// On success the result is the "data" object mapped to ResponseContactIncrement, with an
		// empty message; otherwise the key of the response pair, not the body's code, is reported
		// with the body's msg.
		if (obj.getInteger("code").intValue() == CODE_SUCCESS) {
			JSONObject data = obj.getJSONObject("data");
			ResponseContactIncrement info = JSON.parseObject(
					data.toJSONString(), ResponseContactIncrement.class);
			callback.onRequestSuccess(info, "");
		} else {
			callback.onRequestError(value.getKey() + "", obj.getString("msg")
					);
		}
		return null;
	}

	@Override
	String getMethod() {

		return "GET";
	}

	public void fetch(String time,
			RequestCallBack<ResponseContactIncrement> callback) {
		this.time = time;
		postWithCallback(callback);
	}
}
