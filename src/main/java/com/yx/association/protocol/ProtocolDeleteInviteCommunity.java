/*
 * Deletes an invite message by POSTing its cid to the fixed path "/message/delInviteMessage";
 * unlike the other deletes here, nothing goes in the path and no _method is sent. Success yields a
 * null result with the server's msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

public class ProtocolDeleteInviteCommunity extends YXBaseProtocol {
	public ProtocolDeleteInviteCommunity(Context mContext) {
		super(mContext);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "cid" };
	}

	@Override
	String getUrlDetail() {
		return "/message/delInviteMessage";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> value) {
		JSONObject obj = JSON.parseObject(value.getValue());
		if (obj.getInteger("code") == CODE_SUCCESS) {
			callback.onRequestSuccess(null, obj.getString("msg"));
		} else {
			// Failure reports the key of the response pair and the body's msg.
			callback.onRequestError(value.getKey() + "", obj.getString("msg")
					.toString());
		}
		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String cid, RequestCallBack<Object> callback) {
		postWithCallback(callback, cid);
	}
}
