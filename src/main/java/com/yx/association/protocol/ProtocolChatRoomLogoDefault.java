/*
 * Fetches the set of default chat room logos with a GET to "/chat/logos", sending no parameters.
 * On code 200 the whole JSON body is mapped onto a ChatRoomLogoDefault and passed with the msg.
 * Otherwise the response pair's key and the msg are reported.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ChatRoomLogoDefault;
import com.yx.association.http.KeyValuePair;

import java.net.HttpURLConnection;

/**
 * 功能：提供修改群LOGO时的默认图标
 */
public class ProtocolChatRoomLogoDefault extends YXBaseProtocol {
	public ProtocolChatRoomLogoDefault(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
		return new String[] {};
	}

	@Override
	String getUrlDetail() {
		return "/chat/logos";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		JSONObject jObject = JSON.parseObject(response.getValue());

		if (jObject.getInteger("code") == HttpURLConnection.HTTP_OK) {
			ChatRoomLogoDefault chatLogo = new ChatRoomLogoDefault();
			// The whole body is turned back into text and parsed again, so ChatRoomLogoDefault
			// binds to the body's top-level fields rather than to a data object.
			chatLogo = JSON.parseObject(jObject.toJSONString(),
					ChatRoomLogoDefault.class);
			callback.onRequestSuccess(chatLogo, jObject.getString("msg"));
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

	public void fetch(String chat_id, RequestCallBack<ChatRoomLogoDefault> callback) {
		postWithCallback(callback);
	}
}
