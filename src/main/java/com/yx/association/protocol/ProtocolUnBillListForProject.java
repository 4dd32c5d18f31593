/*
 * Same shape as the event variant, but for a project: a GET on /projectJoin/unBill/ plus the
 * project id set by fetch, with no query keys. The reply is logged and, when code equals
 * CODE_SUCCESS, mapped whole into ResponseUnBill. Otherwise the response key and msg go to
 * onRequestError.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseUnBill;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

public class ProtocolUnBillListForProject extends YXBaseProtocol {

	private static final String LOG_TAG = "ProtocolUnVBillListForActivity";

	public ProtocolUnBillListForProject(Context context) {
		super(context);
	}

	@Override
	String getUrlDetail() {
		return "/projectJoin/unBill/" + project_id;
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		LogUtils.d(LOG_TAG, response.getValue());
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
	 * Written by fetch just before postWithCallback and read by getUrlDetail. A later fetch on the
	 * same instance overwrites it.
	 */
	private String project_id;

	public void fetch(String project_id,
			final RequestCallBack<ResponseUnBill> callack) {
		this.project_id = project_id;
		postWithCallback(callack);
	}

}
