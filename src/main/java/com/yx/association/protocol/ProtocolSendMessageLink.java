/*
 * Posts a link message (title, logo, info, link and mentions) into a chat through /message/link
 * and hands back the resulting MessageInfoExtras. The seven values from fetch follow the getKeys
 * order one for one. Replies keyed 500 go straight to onRequestError with a fixed network message.
 * Other replies are split on the body's code, and only the data object is mapped on success.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;
import com.yx.association.receiver.MessageInfoExtras;

public class ProtocolSendMessageLink extends YXBaseProtocol {

	public ProtocolSendMessageLink(Context context) {
		super(context);
	}

	@Override
	String getUrlDetail() {
		return "/message/link";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		if (500 == response.getKey()) {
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
		// Here at_list comes after link, while the plain message request puts it between
		// undo_msg_id and file_id, so each request keeps its own order.
		return new String[] { "chat_id", "member_id", "title", "logo", "info",
				"link", "at_list" };
	}

	public void fetch(String chat_id, String member_id, String title,
			String logo, String info, String link, String at_list,
			RequestCallBack<MessageInfoExtras> callback) {
		postWithCallback(callback, chat_id, member_id, title, logo, info, link,
				at_list);
	}
}
