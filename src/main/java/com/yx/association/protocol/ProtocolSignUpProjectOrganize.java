/*
 * Posts a project_id and an intention_number to /project/joinInvest and reports only whether the
 * server accepted them. The two values go to postWithCallback in the order getKeys names them. A
 * success code gives the callback null and the server message; otherwise it gets the response key
 * and message.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

/**
 * 项目参加匹配 传 project_id
 */
public class ProtocolSignUpProjectOrganize extends YXBaseProtocol {

	public ProtocolSignUpProjectOrganize(Context context) {
		super(context);
	}

	@Override
	String getUrlDetail() {
		return "/project/joinInvest";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		JSONObject valueJson = JSON.parseObject(response.getValue());
		int code = valueJson.getInteger("code");
		if (CODE_SUCCESS == code) {
			// No data is read from the reply on success.
			callback.onRequestSuccess(null, valueJson.getString("msg"));
		} else {
			callback.onRequestError(String.valueOf(response.getKey()),
					valueJson.getString("msg").toString());
		}

		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	@Override
	public String[] getKeys() {
		return new String[] { "project_id", "intention_number" };
	}

	public void fetch(String project_id, String intention_number,
			RequestCallBack<String> callback) {
		postWithCallback(callback, project_id, intention_number);
	}
}
