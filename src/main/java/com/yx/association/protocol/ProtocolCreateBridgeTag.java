/*
 * Creates a tag by POSTing tag_name to "/tag" and returns the server's "data" field as a plain
 * string rather than a parsed object.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

public class ProtocolCreateBridgeTag extends YXBaseProtocol {

	public ProtocolCreateBridgeTag(Context mContext) {
		super(mContext);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "tag_name" };
	}

	@Override
	String getUrlDetail() {
		return "/tag";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> value) {
		JSONObject obj = JSON.parseObject(value.getValue());
		if (obj.getInteger("code") == CODE_SUCCESS) {
			// getString yields the raw data text, so an object or number in "data" arrives as its
			// JSON text.
			String info = obj.getString("data");
			callback.onRequestSuccess(info, obj.getString("msg"));
		} else {
			// The error code reported is the key of the response pair, not the body's code.
			callback.onRequestError(value.getKey() + "", obj.getString("msg")
					.toString());
		}

		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String tag_name, RequestCallBack<String> callback) {
		postWithCallback(callback, tag_name);
	}

}
