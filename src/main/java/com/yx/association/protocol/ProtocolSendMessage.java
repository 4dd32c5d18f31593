/*
 * Posts one chat message to /message and returns the server's MessageInfoExtras for it. fetch
 * takes nine fields and passes them to postWithCallback in the same order getKeys names them, so
 * adding a field means changing both lists together. parseResponse checks for a response key of
 * 500 before touching the body; otherwise it reads code and maps the data object on success.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;
import com.yx.association.receiver.MessageInfoExtras;

public class ProtocolSendMessage extends YXBaseProtocol {

	private static final String LOG_TAG = "ProtocolSendMessage";

	public ProtocolSendMessage(Context context) {
		super(context);
	}

	@Override
	String getUrlDetail() {
		return "/message";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		if (500 == response.getKey()) {
			// The body is not parsed in this branch, so a 500 reply with a non-JSON body still
			// reaches onRequestError with the fixed network error text.
			callback.onRequestError(String.valueOf(response.getKey()), "网络异常!");
		} else {
			JSONObject valueJson = JSON.parseObject(response.getValue());
			int code = valueJson.getInteger("code");
			if (CODE_SUCCESS == code) {
				JSONObject dataJson = valueJson.getJSONObject("data");
				MessageInfoExtras extra = new MessageInfoExtras();
				extra = JSON.parseObject(dataJson.toJSONString(),
						MessageInfoExtras.class);
				callback.onRequestSuccess(extra, valueJson.getString("msg"));
			} else {
				callback.onRequestError(String.valueOf(response.getKey()),
						valueJson.getString("msg"));
			}
		}
		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	@Override
	public String[] getKeys() {
		return new String[] { "chat_id", "member_id", "media_type", "content",
				"image_id", "voice_id", "undo_msg_id", "at_list", "file_id" };
	}

	public void fetch(String chat_id, String member_id, String media_type,
			String content, String image_id, String voice_id,
			String undo_msg_id, String at_list, String file_id,
			RequestCallBack<MessageInfoExtras> callback) {
		postWithCallback(callback, chat_id, member_id, media_type, content,
				image_id, voice_id, undo_msg_id, at_list, file_id);
	}
}
