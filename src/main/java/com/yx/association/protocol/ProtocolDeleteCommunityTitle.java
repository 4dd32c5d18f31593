/*
 * Deletes a community title by POSTing to "/title/<id>" with "DELETE" under _method; success
 * passes a null result and the server's msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

public class ProtocolDeleteCommunityTitle extends YXBaseProtocol {
	private String title_id;

	public ProtocolDeleteCommunityTitle(Context mContext) {
		super(mContext);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "_method" };
	}

	@Override
	String getUrlDetail() {
		return "/title/" + title_id;
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> value) {
		JSONObject obj = JSON.parseObject(value.getValue());
		int code = obj.getInteger("code");
		if (code == CODE_SUCCESS) {
			callback.onRequestSuccess(null, obj.getString("msg"));
		} else {

			// Reports the body's code as a string, not the key of the response pair.
			callback.onRequestError(code + "", obj.getString("msg")
					);
		}

		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String title_id, RequestCallBack<String> callback) {
		// Stored before the request so the path ends in this id.
		this.title_id = title_id;
		postWithCallback(callback, "DELETE");
	}

}
