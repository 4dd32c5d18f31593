/*
 * Sends an application to join a group as a POST to "/memberApply", carrying the applicant's
 * profile fields and a message. Unlike most fetch methods here, it registers the callback with
 * setCallback and then calls post directly. parseResponse logs the body and reports only the msg
 * on code 200, or the response pair's key and msg otherwise.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

import java.net.HttpURLConnection;

/**
 * 功能：申请加入群组
 */
public class ProtocolApplyGroup extends YXBaseProtocol {

	private static final String LOG_TAG = "ProtocolApplyGroup";
	public ProtocolApplyGroup(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "cid", "avatar", "realname", "sex",
				"company_name", "job_name", "message" };
	}

	@Override
	String getUrlDetail() {
		return "/memberApply";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		LogUtils.d(LOG_TAG, response.getValue());

		JSONObject jObject = JSON.parseObject(response.getValue());
		int code = jObject.getInteger("code");

		if (HttpURLConnection.HTTP_OK == code) {
			callback.onRequestSuccess(null, jObject.getString("msg"));
		} else {
			callback.onRequestError(String.valueOf(response.getKey()),
					jObject.getString("msg"));
		}
		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String cid, String avatar, String realname, String sex,
			String company_name, String job_name, String message,
			RequestCallBack<Object> callback) {
		setCallback(callback);
		// The seven values follow the order of getKeys, from cid through message, so each one
		// pairs with the name at the same position.
		post(cid, avatar, realname, sex, company_name, job_name, message);
	}

}
