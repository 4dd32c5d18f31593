/*
 * Publishes a note by POSTing title, content, tag and image_ids to /bridge. On success
 * parseResponse reports no result object, only the server message; on failure it reports the
 * response pair's key with that message.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

/**
 * 发布便签
 */
public class ProtocolReleaseBridge extends YXBaseProtocol {

	public ProtocolReleaseBridge(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "title", "content", "tag", "image_ids" };
	}

	@Override
	String getUrlDetail() {
		return "/bridge";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		JSONObject jsonObject = JSON.parseObject(response.getValue());
		int code = jsonObject.getInteger("code");
		if (CODE_SUCCESS == code) {
			callback.onRequestSuccess(null, jsonObject.getString("msg"));
		} else {
			callback.onRequestError(String.valueOf(response.getKey()) ,jsonObject.getString("msg").toString());
		}
		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String title, String content, String tag,
			String image_ids, RequestCallBack<String> callback) {
		// The four values are passed in the order getKeys lists them; image_ids is a single
		// String.
		postWithCallback(callback, title, content, tag, image_ids);
	}

}
