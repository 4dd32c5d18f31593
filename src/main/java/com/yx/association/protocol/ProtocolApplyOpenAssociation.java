/*
 * Submits an application to open a community with a POST to "/communityApply", carrying name,
 * mobile, realname and info. On code 200 the callback receives the body's msg as its result
 * together with an empty message. On other codes it gets the response pair's key and the msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

import java.net.HttpURLConnection;

public class ProtocolApplyOpenAssociation extends YXBaseProtocol {
	public ProtocolApplyOpenAssociation(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "name", "mobile", "realname", "info" };
	}

	@Override
	String getUrlDetail() {
		return "/communityApply";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		JSONObject jObject = JSON.parseObject(response.getValue());
		int code = jObject.getInteger("code");

		if (HttpURLConnection.HTTP_OK == code) {
			// Here the msg text is the success result itself, so a caller reads it from the first
			// argument, not the second.
			String msg = jObject.getString("msg");
			callback.onRequestSuccess(msg, "");
		} else {
			callback.onRequestError(String.valueOf(response.getKey()),
					jObject.getString("msg"));
		}
		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String name, String mobile, String realname, String info,
			RequestCallBack<String> callback) {
		postWithCallback(callback, name, mobile, realname, info);
	}
}
