/*
 * Registers a new user by POSTing mobile, captcha, password, re_password and invite_code to /user.
 * On a success code the callback receives the data field as a string together with the server
 * message.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

/**
 * 注册接口
 *
 */

public class ProtocolRegsiter extends YXBaseProtocol {
	
	public ProtocolRegsiter(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "mobile", "captcha", "password", "re_password",
				"invite_code" };
	}

	@Override
	String getUrlDetail() {
		return "/user";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		JSONObject jsonObject = JSON.parseObject(response.getValue());
		int code = jsonObject.getInteger("code");
		if (CODE_SUCCESS == code) {
			callback.onRequestSuccess(jsonObject.getString("data"),jsonObject.getString("msg"));
		} else {
			callback.onRequestError(String.valueOf(response.getKey()),jsonObject.getString("msg"));
		}
		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}


	public void fetch(String mobile, String captcha,
			String password, String re_password, String invite_code, RequestCallBack<String> callback) {
		// Unlike its siblings, fetch sets the callback and posts as two steps; setCallback has to
		// come first because parseResponse reports through callback.
		setCallback(callback);
		post(mobile, captcha, password, re_password, invite_code);
	}

}
