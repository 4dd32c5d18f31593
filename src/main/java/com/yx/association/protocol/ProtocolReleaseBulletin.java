/*
 * Publishes a bulletin by POSTing title, content and image_ids to /bulletin. On a success code
 * parseResponse binds the data object to BulletinInfo and passes it to the callback with the
 * server message. Other codes report the response pair's key and the message.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.BulletinInfo;
import com.yx.association.http.KeyValuePair;

/**
 *@item 发布公告
 */
public class ProtocolReleaseBulletin extends YXBaseProtocol {
	private static final String LOG_TAG = "ProtocolReleaseBulletin";

	public ProtocolReleaseBulletin(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "title", "content", "image_ids" };
	}

	@Override
	String getUrlDetail() {
		return "/bulletin";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		JSONObject jsonObject = JSON.parseObject(response.getValue());
		int code = jsonObject.getInteger("code");
		if (code == CODE_SUCCESS) {
			BulletinInfo bulletinInfo = new BulletinInfo();
			JSONObject data = jsonObject.getJSONObject("data");
			// The data node is re-serialized before binding; a reply without data would make
			// toJSONString throw a NullPointerException.
			bulletinInfo = JSON.parseObject(data.toJSONString(),
					BulletinInfo.class);
			callback.onRequestSuccess(bulletinInfo, jsonObject.getString("msg"));
		} else {
			callback.onRequestError(String.valueOf(response.getKey()), jsonObject.getString("msg"));

		}
		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String title, String content, String image_ids,
			RequestCallBack<BulletinInfo> callback) {
		postWithCallback(callback, title, content, image_ids);
	}

}
