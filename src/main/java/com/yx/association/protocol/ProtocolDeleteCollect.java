/*
 * Removes a favorite by POSTing to "/favorite/<id>" with "DELETE" under _method. The server's msg
 * is both the result and the message on success; on failure the body's code is reported as a
 * string.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

public class ProtocolDeleteCollect extends YXBaseProtocol {
	/**
	 * Public, unlike the id fields of the other requests here, but fetch overwrites it on every
	 * call.
	 */
	public String favorite_id;

	public ProtocolDeleteCollect(Context mContext) {
		super(mContext);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "_method" };
	}

	@Override
	String getUrlDetail() {
		return "/favorite/" + favorite_id;
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> value) {
		JSONObject obj = JSON.parseObject(value.getValue());
		int code = obj.getInteger("code");
		if (code == CODE_SUCCESS) {
			String info = obj.getString("msg");
			callback.onRequestSuccess(info, info);
		} else {
			callback.onRequestError(code + "", obj.getString("msg")
					);
		}

		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String favorite_id, RequestCallBack<String> callback) {
		// Set before the request because the path is built from it.
		this.favorite_id = favorite_id;
		postWithCallback(callback, "DELETE");
	}

}
