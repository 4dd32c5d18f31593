/*
 * Logs the user out with a GET to the logout endpoint, sending the last message id as the only
 * keyed parameter. fetch posts that single value, and generateParameters pairs it with the one key
 * from getKeys. parseResponse passes the server's "msg" text to the callback as the success
 * result, or the HTTP status and message on failure.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

/**
 * 退出登录
 */
public class ProtocolUserLogout extends YXBaseProtocol {
	
	/** 此类 log tag */
	private static final String LOG_TAG = "ProtocolUserLogout";
	
	public ProtocolUserLogout(Context c) {
		super(c);
	}
 
	@Override
	public String[] getKeys() {
		return new String[]{"last_messsage_id"};
	}
 
	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> kv) {
		JSONObject jsonObject = JSON.parseObject(kv.getValue()); 

		int code = jsonObject.getInteger("code");
		if (CODE_SUCCESS == code) {
			String str =  jsonObject.getString("msg");
			// The message itself is the success value, so the second argument is left empty.
			callback.onRequestSuccess(str,"");
		} else {
			callback.onRequestError(String.valueOf(kv.getKey()), jsonObject.getString("msg"));
		}
		return null;
	}


	@Override
	String getMethod() {
		return "GET";
	}

	@Override
	String getUrlDetail() {
		return "/auth/logout";
	}

	public void fetch(String appkey, String last_messsage_id, final RequestCallBack<String> callback) {
		postWithCallback(callback,  last_messsage_id);
	}
}
