/*
 * Asks the server for app update details by sending an app type and a version string, and turns a
 * successful reply's "data" object into an UpdateInfo. fetch posts the two values, and
 * generateParameters pairs them in order with "type" and "version". Because getMethod returns GET,
 * the Authorization signature is built from the query form of the parameters. parseResponse logs
 * the raw body, then reports the parsed object or the server message.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.UpdateInfo;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * 版本更新
 */
public class ProtocolUpdateVersion extends YXBaseProtocol {
	
	/** 此类 log tag */
	private static final String LOG_TAG = "ProtocolUpdateVersion";
	
	public ProtocolUpdateVersion(Context c) {
		super(c);
	}

	@Override
	public String[] getKeys() {
		return new String[]{"type", "version"};
	}
 
	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> kv) {
		LogUtils.d(LOG_TAG,kv.getValue());
		JSONObject jsonObject = JSON.parseObject(kv.getValue());
		int code = jsonObject.getInteger("code");
		if (code == CODE_SUCCESS) {
			JSONObject dataObject = jsonObject.getJSONObject("data");
			// The data object is serialised again and parsed into UpdateInfo so that its fields
			// bind to the bean.
			UpdateInfo updateInfo = JSON.parseObject(dataObject.toJSONString(),UpdateInfo.class);
			callback.onRequestSuccess(updateInfo,"");
		} else {
			// Here the error code reported is the HTTP status key of kv, not the JSON "code".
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
		return "/app/version";
	}

	public void fetch(String type, String version, final RequestCallBack<UpdateInfo> callBack) {
		postWithCallback(callBack, type, version);
	}
}
