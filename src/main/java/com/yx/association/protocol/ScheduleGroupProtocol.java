/*
 * Fetches one page of schedules with a GET and parses the reply's "data" into a ScheduleGroup. The
 * page number is the only keyed parameter, so the signed string starts with the path, a "?" and
 * the encoded query. On success parseResponse returns straight after the callback, so the error
 * call runs only for other codes.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ScheduleGroup;
import com.yx.association.http.KeyValuePair;

/**
 * 日程--日程列表
 */
public class ScheduleGroupProtocol extends YXBaseProtocol {
	
	/** 此类 log tag */
	private static final String LOG_TAG = "ProtocolActivityAccept";
	
	public ScheduleGroupProtocol(Context c) {
		super(c);
	}

	@Override
	public String[] getKeys() {
		return new String[]{"page"};
	}
	 
	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> kv) {
		JSONObject object = JSON.parseObject(kv.getValue());
		int code = object.getInteger("code");
		if (code == CODE_SUCCESS) {			
			String data = object.getString("data");
			// The data field is read as a string and then parsed into ScheduleGroup.
			callback.onRequestSuccess(JSON.parseObject(data,ScheduleGroup.class) , object.getString("msg"));
			return null;
		} 
		// The error code is the JSON "code", not the HTTP status.
		callback.onRequestError(String.valueOf(code), object.getString("msg"));
		return null;
	}

	@Override
	String getMethod() {
		return "GET";
	}

	@Override
	String getUrlDetail() {
		return "/schedule";
	}

	public void fetch(String page,final RequestCallBack<ScheduleGroup> callBack) {
		postWithCallback(callBack, page);
	}
}
