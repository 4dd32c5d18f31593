/*
 * Renames a community title by POSTing title and admin_level to /title/ plus the title id, with a
 * _method field set to PUT. fetch stores title_id for the path and supplies "PUT" as the third
 * value itself, so callers pass only title and admin_level.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

public class ProtocolUpdateCommunityTitle extends YXBaseProtocol {

	public ProtocolUpdateCommunityTitle(Context context) {
		super(context);
	}

	@Override
	String getUrlDetail() {
		return "/title/" + title_id;
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		JSONObject valueJson = JSON.parseObject(response.getValue());
		int code = valueJson.getInteger("code");
		if (CODE_SUCCESS == code) {
			callback.onRequestSuccess(null, valueJson.getString("msg"));
		} else {
			// Unlike the sibling requests, the error code here is the body's code, not the
			// response key.
			callback.onRequestError(String.valueOf(code),
					valueJson.getString("msg"));
		}
		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	@Override
	public String[] getKeys() {
		return new String[] { "title", "admin_level", "_method" };
	}

	private String title_id;

	public void fetch(String title_id, String title, String admin_level,
			final RequestCallBack<String> callback) {
		this.title_id = title_id;
		postWithCallback(callback, title, admin_level, "PUT");
	}

}
