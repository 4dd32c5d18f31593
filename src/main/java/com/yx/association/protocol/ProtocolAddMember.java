/*
 * Adds a member by mobile number and title id through a POST to "/member". parseResponse turns the
 * JSON body into a callback call. On code 200 the msg text is passed both as the result and as the
 * message; otherwise the body's code and msg go to onRequestError.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

import java.net.HttpURLConnection;

public class ProtocolAddMember extends YXBaseProtocol {
	public ProtocolAddMember(Context context) {
		super(context);
	}

	private static final String LOG_TAG = "ProtocolAddMember";
	@Override
	public String[] getKeys() {
		return new String[] { "mobile", "title_id" };
	}

	@Override
	String getUrlDetail() {
		return "/member";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		JSONObject jObject = JSON.parseObject(response.getValue());
		// getInteger returns a boxed Integer, and assigning it to an int unboxes it. A body
		// without a code field therefore throws here instead of reaching either callback.
		int code = jObject.getInteger("code");

		if (code == HttpURLConnection.HTTP_OK) {
			String msgOK = jObject.getString("msg");
			callback.onRequestSuccess(msgOK, msgOK);
		} else {
			callback.onRequestError(String.valueOf(code), jObject.getString("msg"));
		}
		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String mobile, String title_id,
			RequestCallBack<String> callback) {
		postWithCallback(callback, mobile, title_id);
	}
}
