/*
 * Loads theme data with a GET on /theme and sends no parameters. Calls that map only the data
 * object work differently: here parseResponse maps the whole reply, code and msg included, into
 * ResponseTheme and passes an empty message on success. Errors report the response key with the
 * server's msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseTheme;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

public class ProtocolTheme extends YXBaseProtocol {

	private static final String LOG_TAG = "ProtocolTheme";

	public ProtocolTheme(Context context) {
		super(context);

	}

	@Override
	String getUrlDetail() {
		return "/theme";
	}

	@Override
	String getMethod() {
		return "GET";
	}

	@Override
	public String[] getKeys() {
		return new String[] {};
	}

	public void fetch(final RequestCallBack<ResponseTheme> callback) {
		postWithCallback(callback);
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		LogUtils.d(LOG_TAG, response.getValue());
		// The raw reply is logged before parsing, so an unparseable body still shows in the debug
		// log.
		JSONObject valueJson = JSON.parseObject(response.getValue());
		int code = valueJson.getInteger("code");
		if (CODE_SUCCESS == code) {
			ResponseTheme responseTheme = JSON.parseObject(
					valueJson.toJSONString(), ResponseTheme.class);
			callback.onRequestSuccess(responseTheme, "");
		} else {
			callback.onRequestError(String.valueOf(response.getKey()),
					valueJson.getString("msg"));
		}
		return null;
	}

}
