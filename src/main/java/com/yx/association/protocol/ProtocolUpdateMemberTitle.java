/*
 * Assigns a title to a member with a POST on /member/, the member id, /title/ and the title id.
 * Both ids come from fields that fetch sets before postWithCallback. The only form value is
 * _method, which fetch fills with PUT. The reply is logged. A success code gives the callback null
 * and msg; other codes give it the response key and msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

public class ProtocolUpdateMemberTitle extends YXBaseProtocol {

	private static final String LOG_TAG = "ProtocolUpdateMemberTitle";

	public ProtocolUpdateMemberTitle(Context context) {
		super(context);
	}

	@Override
	String getUrlDetail() {
		return "/member/" + member_id + "/title/" + title_id;
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		LogUtils.d(LOG_TAG, response.getValue());
		JSONObject valueJson = JSON.parseObject(response.getValue());
		int code = valueJson.getInteger("code");
		if (CODE_SUCCESS == code) {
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
		return new String[] { "_method" };
	}

	/**
	 * Both ids are set together in fetch. A null one appears as the text "null" in the path.
	 */
	private String title_id;
	private String member_id;

	public void fetch(String member_id, String title_id,
			final RequestCallBack<Object> callback) {
		this.member_id = member_id;
		this.title_id = title_id;
		postWithCallback(callback, "PUT");
	}

}
