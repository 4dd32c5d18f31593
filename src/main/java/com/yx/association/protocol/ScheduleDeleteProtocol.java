/*
 * Deletes one schedule by POSTing to a path that ends in its id, with "_method" set to "DELETE" as
 * the only keyed parameter. fetch stores the id before posting, so getUrlDetail builds the same
 * path for both the URL and the signature. parseResponse passes only the server message on
 * success.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

/**
 * 日程--删除日程
 */
public class ScheduleDeleteProtocol extends YXBaseProtocol {

	public ScheduleDeleteProtocol(Context c) {
		super(c);
	}

	private String schedule_id;

	@Override
	public String[] getKeys() {
		return new String[]{"_method"};
	}
	 
	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> kv) {
		JSONObject jsonObject = JSON.parseObject(kv.getValue());
		int code = jsonObject.getInteger("code");
		if (code == CODE_SUCCESS) {
			callback.onRequestSuccess(null, jsonObject.getString("msg"));
		} else {
			callback.onRequestError(String.valueOf(kv.getKey()), jsonObject.getString("msg").toString());
		}
		return null;
	}


	@Override
	String getMethod() {
		return "POST";
	}

	@Override
	String getUrlDetail() {
		return "/schedule/"+schedule_id;
	}

	public void fetch(String schedule_id,final RequestCallBack<String> callBack) {
		this.schedule_id =schedule_id;
		// This single value is the "_method" override; the HTTP method from getMethod stays POST.
		postWithCallback(callBack,"DELETE");
	}
}
