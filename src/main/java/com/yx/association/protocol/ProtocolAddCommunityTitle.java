/*
 * Creates a community title by POSTing a title and an admin level to "/title" and hands the
 * outcome to the callback. fetch passes the values in the order getKeys names them. parseResponse
 * reads code and msg from the JSON body and gives only msg on success.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

import java.net.HttpURLConnection;

public class ProtocolAddCommunityTitle extends YXBaseProtocol {
	public ProtocolAddCommunityTitle(Context context) {
		super(context);
	}
	
	@Override
	public String[] getKeys() {
		return new String[] { "title", "admin_level" };
	}

	@Override
	String getUrlDetail() {
		return "/title";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		JSONObject jObject = JSON.parseObject(response.getValue());
		int code = jObject.getInteger("code");

		if (code == HttpURLConnection.HTTP_OK) {
			callback.onRequestSuccess(null,
					jObject.getString("msg"));
		} else {
			// The error code passed on is the body's own code, so a body with code 403 yields
			// "403".
			callback.onRequestError(String.valueOf(code),
					jObject.getString("msg"));
		}
		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String title, String admin_level,
			RequestCallBack<String> callback) {
		postWithCallback(callback, title, admin_level);
	}
}
