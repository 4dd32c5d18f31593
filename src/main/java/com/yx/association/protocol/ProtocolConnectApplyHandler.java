/*
 * Handles a contact application by POSTing a handling type to a path that ends in the
 * application's cid. fetch stores the cid in a field and sends type as the only parameter.
 * parseResponse passes a null result with the msg on code 200, or the response pair's key and the
 * msg on other codes.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseActivityJoin;
import com.yx.association.http.KeyValuePair;

import java.net.HttpURLConnection;

/**
 * 功能：邮箱信息联系人处理
 */
public class ProtocolConnectApplyHandler extends YXBaseProtocol {
	private String cid;
	
	public ProtocolConnectApplyHandler(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "type"  };
	}

	@Override
	String getUrlDetail() {
		// With cid "9" the request goes to "/connectApply/handle/9". The field holds only the cid
		// from the latest fetch.
		return "/connectApply/handle/" + cid;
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

	public void fetch(String cid, String type, RequestCallBack<ResponseActivityJoin> callback) {
		this.cid = cid;
		postWithCallback(callback, type);
	}
}
