/*
 * Shares an event into a chat by posting chat_id, event_id and cids to /eventChat, in the order
 * getKeys names them. On a success code the data object is mapped to MessageInfoExtras and
 * delivered with the server message. Any other code reports the response key and message through
 * onRequestError. parseResponse returns null in both branches, so results travel only through the
 * callback.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;
import com.yx.association.receiver.MessageInfoExtras;

public class ProtocolShareActivity extends YXBaseProtocol {

	private static final String LOG_TAG = "ProtocolShareActivity";

	public ProtocolShareActivity(Context context) {
		super(context);
	}

	@Override
	String getUrlDetail() {
		return "/eventChat";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		JSONObject valueJson = JSON.parseObject(response.getValue());
		int code = valueJson.getInteger("code");
		if (CODE_SUCCESS == code) {
			// Only the data object is mapped, so code and msg stay outside the MessageInfoExtras.
			JSONObject dataJson = valueJson.getJSONObject("data");
			MessageInfoExtras extra = new MessageInfoExtras();
			extra = JSON.parseObject(dataJson.toJSONString(),
					MessageInfoExtras.class);
			callback.onRequestSuccess(extra, valueJson.getString("msg"));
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
		return new String[] { "chat_id", "event_id", "cids" };
	}

	public void fetch(String chat_id, String event_id, String cids,
			RequestCallBack<MessageInfoExtras> callback) {
		postWithCallback(callback, chat_id, event_id, cids);
	}
}
