/*
 * Sends a contact application for a given cid as a POST to "/connectApply". parseResponse reports
 * only the msg on code 200. On other codes the error carries the response pair's key and the msg.
 * Although the callback is typed for ResponseActivityJoin, the success result passed is null.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseActivityJoin;
import com.yx.association.http.KeyValuePair;

import java.net.HttpURLConnection;

/**
 * 功能：邮箱信息联系人申请
 */
public class ProtocolConnectApply extends YXBaseProtocol {

	public ProtocolConnectApply(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "cid" };
	}

	@Override
	String getUrlDetail() {
		return "/connectApply";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {

		JSONObject jObject = JSON.parseObject(response.getValue());

		if (jObject.getInteger("code") == HttpURLConnection.HTTP_OK) {
			callback.onRequestSuccess(null,
					jObject.getString("msg"));
		} else {
			callback.onRequestError(String.valueOf(response.getKey()),
					jObject.getString("msg").toString());
		}
		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String cid, RequestCallBack<ResponseActivityJoin> callback) {
		postWithCallback(callback, cid);
	}
}
