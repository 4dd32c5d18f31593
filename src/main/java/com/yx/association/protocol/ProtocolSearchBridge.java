/*
 * Sends a keyword search with a page value to the /search path as a GET and turns the reply into a
 * ResponseActivityJoin. fetch hands its two strings to postWithCallback in the order getKeys lists
 * their names, and parseResponse reports the result through the inherited callback.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseActivityJoin;
import com.yx.association.http.KeyValuePair;

public class ProtocolSearchBridge extends YXBaseProtocol{

	public ProtocolSearchBridge(Context context) {
		super(context);
	}

	@Override
	String getUrlDetail() {
		return "/search";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		// Only the data object is mapped on success. On any other code, the response key, not the
		// body's code, becomes the error code string.
		JSONObject valueJson = JSON.parseObject(response.getValue());
		int code = valueJson.getInteger("code");
		if (CODE_SUCCESS == code) {
			ResponseActivityJoin searchs = new ResponseActivityJoin();
			JSONObject dataJson = valueJson.getJSONObject("data");
			searchs = JSON.parseObject(dataJson.toJSONString(),
					ResponseActivityJoin.class);
			callback.onRequestSuccess(searchs, valueJson.getString("msg"));
		} else {
			callback.onRequestError(String.valueOf(response.getKey()),
					valueJson.getString("msg"));
		}

		return null;
	}

	@Override
	String getMethod() {
		return "GET";
	}

	@Override
	public String[] getKeys() {
		return new String[]{"keyword", "page"};
	}
	
	public void fetch(String keyword, String page,
			RequestCallBack<ResponseActivityJoin> callback) {
		postWithCallback(callback, keyword, page);
	}

}
