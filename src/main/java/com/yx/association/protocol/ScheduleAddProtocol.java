/*
 * Creates a schedule entry by POSTing a title, a start time and content. It passes the reply's
 * "data" string and message to the callback. fetch's three arguments line up by position with the
 * keys from getKeys.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

/**
 * 日程--添加日程
 */
public class ScheduleAddProtocol extends YXBaseProtocol {

	public ScheduleAddProtocol(Context c) {
		super(c);
	}
 
	@Override
	public String[] getKeys() {
		return new String[]{"title","start_time","content"};
	}
	 
	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> kv) {
		JSONObject object = JSON.parseObject(kv.getValue());
		int code = object.getInteger("code");
		if (code == CODE_SUCCESS) {
			// The "data" field is passed on as a raw string, not parsed into an object.
			callback.onRequestSuccess(object.getString("data"),object.getString("msg"));
		} else {
			callback.onRequestError(String.valueOf(code), object.getString("msg"));
		}
		return null;
	}
 
	@Override
	String getMethod() {
		return "POST";
	}

	@Override
	String getUrlDetail() {
		return "/schedule";
	}

	public void fetch(String title,String start_time,String content,final RequestCallBack<String> callBack) {
		// A null or empty title, start time or content is dropped from the parameters rather than
		// sent empty.
		postWithCallback(callBack, title,start_time,content);
	}
}
