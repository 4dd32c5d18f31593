/*
 * Loads the list of fixed chat rooms with a GET to "/chat/fixed", sending no parameters.
 * parseResponse logs the body. On code 200 it maps the whole body, not only its data object, onto
 * a ResponseFixedChatRoom and passes it with the msg. On other codes the response pair's key and
 * msg are reported.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseFixedChatRoom;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

import java.net.HttpURLConnection;

/**
 * 功能：固定聊天室列表
 */
public class ProtocolChangelessChatRoomList extends YXBaseProtocol {

	private static final String LOG_TAG = "ProtocolChangelessChatRoomList";

	public ProtocolChangelessChatRoomList(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
		return new String[] {};
	}

	@Override
	String getUrlDetail() {
		return "/chat/fixed";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		LogUtils.d(LOG_TAG, response.getValue());

		JSONObject jObject = JSON.parseObject(response.getValue());

		if (jObject.getInteger("code") == HttpURLConnection.HTTP_OK) {
			ResponseFixedChatRoom fixChatRoom = new ResponseFixedChatRoom();
			// The full object, code and msg included, is turned back into text and parsed again,
			// so ResponseFixedChatRoom binds to the body's top-level fields.
			fixChatRoom = JSON.parseObject(jObject.toJSONString(), ResponseFixedChatRoom.class);
			callback.onRequestSuccess(fixChatRoom, jObject.getString("msg"));
		} else {
			callback.onRequestError(String.valueOf(response.getKey()),
					jObject.getString("msg"));
		}
		return null;
	}

	@Override
	String getMethod() {
		return "GET";
	}

	public void fetch(RequestCallBack<ResponseFixedChatRoom> callback) {
		postWithCallback(callback);
	}
}
