/*
 * Applies to join through a POST to "/memberApply/join", carrying the user id and the profile
 * fields avatar, realname, sex, company name and job name. parseResponse passes an empty result
 * with the msg on code 200. On other codes it passes the response pair's key with the msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

import java.net.HttpURLConnection;

public class ProtocolApplyShangmeng extends YXBaseProtocol {
	public ProtocolApplyShangmeng(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "uid", "avatar", "realname",
				"sex", "company_name", "job_name"};
	}

	@Override
	String getUrlDetail() {
		return "/memberApply/join";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		JSONObject jObject = JSON.parseObject(response.getValue());
		int code = jObject.getInteger("code");

		if (HttpURLConnection.HTTP_OK == code) {
			callback.onRequestSuccess("", jObject.getString("msg"));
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

	public void fetch(String uid,
			String avatar, String realname, String sex, String company_name,
			String job_name, RequestCallBack<String> callback) {
		// The six values are given in the exact order getKeys lists them, uid first and job_name
		// last.
		postWithCallback(callback, uid, avatar, realname, sex,
				company_name, job_name);
	}
}
