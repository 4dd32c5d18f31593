/*
 * Requests UnionPay payment data for one bill with a GET on /payment/unionPay/ plus the bill id.
 * fetch saves bill_id in a field before postWithCallback, and getUrlDetail appends it, so getKeys
 * is empty. On success the data object is mapped to UnionPay and passed with an empty message. On
 * failure the response key and server msg are reported.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.UnionPay;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

public class ProtocolUnionPay extends YXBaseProtocol {

	private static final String LOG_TAG = "ProtocolUnionPay";

	public ProtocolUnionPay(Context context) {
		super(context);
	}

	@Override
	String getUrlDetail() {
		return "/payment/unionPay/" + bill_id;
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		// Logged before parsing, so the raw reply is visible even when it fails to parse.
		LogUtils.d(LOG_TAG, response.getValue());
		JSONObject valueJson = JSON.parseObject(response.getValue());
		int code = valueJson.getInteger("code");

		if (CODE_SUCCESS == code) {
			JSONObject dataJson = valueJson.getJSONObject("data");
			UnionPay unionPay = JSON.parseObject(dataJson.toJSONString(),
					UnionPay.class);
			callback.onRequestSuccess(unionPay, "");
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

	private String bill_id;

	public void fetch(String bill_id, final RequestCallBack<UnionPay> callback) {
		this.bill_id = bill_id;
		postWithCallback(callback);
	}
}
