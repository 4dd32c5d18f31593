/*
 * Requests a verification code for a mobile number with a POST to /auth/captcha, sending mobile
 * and type. There is no data bean, so on success the callback gets null plus the server's msg, and
 * on failure the pair key as text plus msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

public class ProtocolGetVerificationCode extends YXBaseProtocol {
	private static final String LOG_TAG="ProtocolGetVerificationCode";
	public ProtocolGetVerificationCode(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
		String[] strings = { "mobile","type" } ;
		return strings;
	}

	@Override
	String getUrlDetail() {
		return "/auth/captcha";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> pair) {

		JSONObject jo=JSONObject.parseObject(pair.getValue());
		if(jo.getInteger("code")==CODE_SUCCESS)
		{
			// A null result is passed on success, so callers should read only the message.
			callback.onRequestSuccess(null,jo.getString("msg"));
		}else{
			callback.onRequestError(String.valueOf(pair.getKey()), jo.getString("msg").toString());
		}

		return null;
	}
	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String mobile,String type,RequestCallBack<String> callback) {
		postWithCallback(callback,mobile,type);
	}
}
