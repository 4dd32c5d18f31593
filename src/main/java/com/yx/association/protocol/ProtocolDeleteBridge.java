/*
 * Deletes a bridge by POSTing to "/bridge/<id>" with "DELETE" under _method; success delivers a
 * null result and the server's msg, failure the key of the response pair and msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

public class ProtocolDeleteBridge extends YXBaseProtocol {

	/**
	 * Path segment for the delete; only fetch assigns it.
	 */
	private String bridge_id;

	public ProtocolDeleteBridge(Context mContext) {
		super(mContext);

	}

	@Override
	public String[] getKeys() {
		return new String[] { "_method" };
	}

	@Override
	String getUrlDetail() {
		return "/bridge/" + bridge_id;
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> value) {

		JSONObject obj = JSON.parseObject(value.getValue());
		if (obj.getInteger("code") == CODE_SUCCESS) {
			callback.onRequestSuccess(null, obj.getString("msg"));
		} else {
			callback.onRequestError(value.getKey() + "", obj.getString("msg")
					.toString());
		}

		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String bridge_id, RequestCallBack<String> callback) {
		// Must be set before postWithCallback because the URL is built from it.
		this.bridge_id = bridge_id;
		postWithCallback(callback, "DELETE");
	}

}
