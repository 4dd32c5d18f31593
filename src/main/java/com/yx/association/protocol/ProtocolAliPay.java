/*
 * Fetches payment data for one bill with a GET to a path ending in the bill id, sending no other
 * parameters. fetch stores the bill id before starting the request. parseResponse logs the body
 * and maps its data object onto an AliPayInfo for the callback. On any code other than 200 it
 * reports the response pair's key and msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.AliPayInfo;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

import java.net.HttpURLConnection;

public class ProtocolAliPay extends YXBaseProtocol {

	private static final String LOG_TAG = "ProtocolAliPay";
	private String bill_id;

	public ProtocolAliPay(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
		// The empty key list matches fetch passing no parameter values, so the bill id travels
		// only in the path, e.g. "/payment/aliPay/42" for bill "42".
		return new String[] {};
	}

	@Override
	String getUrlDetail() {
		return "/payment/aliPay/" + bill_id;
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		LogUtils.d(LOG_TAG, response.getValue());
		JSONObject jObject = JSON.parseObject(response.getValue());

		if (jObject.getInteger("code") == HttpURLConnection.HTTP_OK) {
			JSONObject data = jObject.getJSONObject("data");
			AliPayInfo ali = JSON.parseObject(data.toJSONString(),
					AliPayInfo.class);
			callback.onRequestSuccess(ali, "");
		} else {
			callback.onRequestError(String.valueOf(response.getKey()),
					jObject.getString("msg"));
		}
		return null;
	}

	@Override
	String getMethod() {
		return "GET";
	}

	public void fetch(String bill_id, RequestCallBack<AliPayInfo> callback) {
		this.bill_id = bill_id;
		postWithCallback(callback);
	}
}
