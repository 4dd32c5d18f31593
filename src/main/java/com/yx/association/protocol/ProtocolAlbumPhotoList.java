/*
 * Lists the photos of one album, page by page, with a GET on a path built from the album id. fetch
 * stores that id in a field and sends page, page_size and first_id as parameters. parseResponse
 * logs the body. On code 200 it maps data onto a ResponseAlbumPhotoList for the callback;
 * otherwise it reports the response pair's key and the msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseAlbumPhotoList;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

import java.net.HttpURLConnection;

public class ProtocolAlbumPhotoList extends YXBaseProtocol {

	private static final String LOG_TAG = "ProtocolAlbumPhotoList";
	/**
	 * Holds only the id from the latest fetch, and getUrlDetail reads it to build the path.
	 */
	private String album_id;

	public ProtocolAlbumPhotoList(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "page", "page_size", "first_id" };
	}

	@Override
	String getUrlDetail() {
		// For album id "7" the path is "/album/7/photo".
		return "/album/" + album_id + "/photo";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		LogUtils.d(LOG_TAG, response.getValue());
		JSONObject jObject = JSON.parseObject(response.getValue());

		if (jObject.getInteger("code") == HttpURLConnection.HTTP_OK) {
			JSONObject data = jObject.getJSONObject("data");
			ResponseAlbumPhotoList albumList = JSON.parseObject(
					data.toJSONString(), ResponseAlbumPhotoList.class);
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

	public void fetch(String album_id, String page, String page_size,
			String first_id, RequestCallBack<ResponseAlbumPhotoList> callback) {
		this.album_id = album_id;
		postWithCallback(callback, page, page_size, first_id);
	}
}
