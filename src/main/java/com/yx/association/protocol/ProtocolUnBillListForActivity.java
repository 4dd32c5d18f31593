/*
 * Fetches the unbilled join records of one event with a GET on /eventJoin/unBill/ plus the event
 * id. fetch stores event_id in a field before calling postWithCallback, and getUrlDetail appends
 * it to the path, so no query keys are sent. On success the whole reply, not just data, is mapped
 * into ResponseUnBill and delivered with msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseUnBill;
import com.yx.association.http.KeyValuePair;

public class ProtocolUnBillListForActivity extends YXBaseProtocol {

	private static final String LOG_TAG = "ProtocolUnBillListForActivity";

	public ProtocolUnBillListForActivity(Context context) {
		super(context);
	}

	@Override
	String getUrlDetail() {
		return "/eventJoin/unBill/" + event_id;
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		JSONObject valueJson = JSON.parseObject(response.getValue());
		int code = valueJson.getInteger("code");
		if (CODE_SUCCESS == code) {
			ResponseUnBill unBill = new ResponseUnBill();
			unBill = JSON.parseObject(valueJson.toJSONString(),
					ResponseUnBill.class);
			callback.onRequestSuccess(unBill, valueJson.getString("msg"));
		} else {
			callback.onRequestError(String.valueOf(response.getKey()),
					valueJson.getString("msg"));
		}
		return null;
	}

	@Override
	String getMethod() {
		return "GET";
	}

	@Override
	public String[] getKeys() {
		return new String[] {};
	}

	/**
	 * Holds the id from the latest fetch. A null value is concatenated into the path as the text
	 * "null".
	 */
	private String event_id;

	public void fetch(String event_id,
			final RequestCallBack<ResponseUnBill> callack) {
		this.event_id = event_id;
		postWithCallback(callack);
	}

}
