/*
 * Requests one page of albums from "/album" with the GET method. fetch passes page and page_size
 * in the order getKeys lists them. On code 200 the data object becomes a ResponseAlbumList, handed
 * to the callback with an empty message. Otherwise the response pair's key and msg are reported.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseAlbumList;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

import java.net.HttpURLConnection;

public class ProtocolAlbumList extends YXBaseProtocol {

	private static final String LOG_TAG = "ProtocolAlbumList";

	public ProtocolAlbumList(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "page", "page_size" };
	}

	@Override
	String getUrlDetail() {
		return "/album";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
		// The raw body is logged before it is parsed, so it appears in the log even when parsing
		// it fails.
		LogUtils.d(LOG_TAG, response.getValue());

		JSONObject jObject = JSON.parseObject(response.getValue());
		if (jObject.getInteger("code") == HttpURLConnection.HTTP_OK) {
			JSONObject data = jObject.getJSONObject("data");
			ResponseAlbumList albumList = JSON.parseObject(data.toJSONString(), ResponseAlbumList.class);
			callback.onRequestSuccess(albumList, "");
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

	public void fetch(String page, String page_size,
			RequestCallBack<ResponseAlbumList> callback) {
		postWithCallback(callback, page, page_size);
	}
}
