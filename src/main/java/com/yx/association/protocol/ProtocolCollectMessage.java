/*
 * Adds an item to favorites by POSTing its model type and model id to "/favorite". On code 200 the
 * callback receives the body's data field, read as a string, plus the msg. On other codes it
 * receives the response pair's key and the msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

import java.net.HttpURLConnection;

public class ProtocolCollectMessage extends YXBaseProtocol {
	public ProtocolCollectMessage(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "model_type", "model_id" };
	}

	@Override
	String getUrlDetail() {
		return "/favorite";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		JSONObject jObject = JSON.parseObject(response.getValue());
		int code = jObject.getInteger("code");

		if (HttpURLConnection.HTTP_OK == code) {
			// getString turns data into text whatever its JSON type, and yields null when the body
			// has no data field.
			callback.onRequestSuccess(jObject.getString("data"),
					jObject.getString("msg"));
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

	public void fetch(String model_type, String model_id,
			RequestCallBack<String> callback) {
		postWithCallback(callback, model_type, model_id);
	}
}
