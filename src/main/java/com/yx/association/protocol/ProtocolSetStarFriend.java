/*
 * Marks a member as a special friend by posting member_id to /specialFriend. The code reads no
 * data from the reply. On success the callback gets null plus the server message; otherwise it
 * gets the response key and message.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

public class ProtocolSetStarFriend extends YXBaseProtocol {

	public ProtocolSetStarFriend(Context context) {
		super(context);
	}

	@Override
	String getUrlDetail() {
		return "/specialFriend";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		JSONObject valueJson = JSON.parseObject(response.getValue());
		int code = valueJson.getInteger("code");
		if (CODE_SUCCESS == code) {
			// Success passes null as the result, so a caller typed on String gets no value, only
			// the msg text.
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

	public void fetch(String member_id, RequestCallBack<String> callback) {
		postWithCallback(callback, member_id);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "member_id" };
	}

}
