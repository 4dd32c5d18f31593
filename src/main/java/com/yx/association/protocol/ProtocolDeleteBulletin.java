/*
 * Deletes a bulletin through a POST to "/bulletin/<id>" that sends "DELETE" as _method, logging
 * the raw response before reading its code. A null result and the server's msg reach the callback
 * on success.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

public class ProtocolDeleteBulletin extends YXBaseProtocol {
	private static final String LOG_TAG = "ProtocolDeleteBulletin";
	/**
	 * Assigned by fetch ahead of the request; getUrlDetail appends it to "/bulletin/".
	 */
	private String bulletin_id;

	public ProtocolDeleteBulletin(Context mContext) {
		super(mContext);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "_method" };
	}

	@Override
	String getUrlDetail() {
		return "/bulletin/" + bulletin_id;
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> value) {
		LogUtils.d(LOG_TAG, value.getValue());

		JSONObject obj = JSON.parseObject(value.getValue());
		if (obj.getInteger("code") == CODE_SUCCESS) {
			callback.onRequestSuccess(null, obj.getString("msg"));
		} else {
			// The error code passed on is the key of the response pair rather than the body's
			// code.
			callback.onRequestError(value.getKey() + "", obj.getString("msg")
					.toString());
		}

		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String bulletin_id, RequestCallBack<Object> callback) {
		this.bulletin_id = bulletin_id;
		postWithCallback(callback, "DELETE");
	}
}
