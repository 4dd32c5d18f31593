/*
 * Creates a chat room by POSTing member ids plus a model type and id to "/chat", and returns the
 * "data" object mapped to ChatRoom.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ChatRoom;
import com.yx.association.http.KeyValuePair;

public class ProtocolCreateChatRoom extends YXBaseProtocol {
	private static final String LOG_TAG = "ProtocolCreateChatRoom";

	public ProtocolCreateChatRoom(Context mContext) {
		super(mContext);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "member_ids", "model_type", "model_id" };
	}

	@Override
	String getUrlDetail() {
		return "/chat";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> value) {
		JSONObject obj = JSON.parseObject(value.getValue());
		if (obj.getInteger("code") == CODE_SUCCESS) {
			ChatRoom info = new ChatRoom();
			JSONObject data = obj.getJSONObject("data");
			// Mapped from the re-serialized "data" text; the message passed with it is empty.
			info = JSON.parseObject(data.toJSONString(), ChatRoom.class);
			callback.onRequestSuccess(info, "");
		} else {
			// Any non-success code yields the same fixed failure text; the server's msg is not
			// read, and the error code is the key of the response pair.
			callback.onRequestError(value.getKey() + "", "创建聊天室失败!");
		}
		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String member_ids, String model_type, String model_id,
			RequestCallBack<ChatRoom> callback) {
		// Arguments follow the getKeys order: member_ids, model_type, model_id.
		postWithCallback(callback, member_ids, model_type, model_id);
	}
}
