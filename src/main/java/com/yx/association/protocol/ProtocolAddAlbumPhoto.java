/*
 * Adds images to an album by POSTing their ids to a path built from the album id. fetch stores the
 * album id in a field and then calls postWithCallback, and getUrlDetail reads that field.
 * parseResponse logs the body and reports success or failure to the callback from the body's code
 * and msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

import java.net.HttpURLConnection;

public class ProtocolAddAlbumPhoto extends YXBaseProtocol {
	private String album_id;

	private static final String LOG_TAG = "ProtocolAddAlbumPhoto";
	public ProtocolAddAlbumPhoto(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "image_ids" };
	}

	@Override
	String getUrlDetail() {
		// For album id "12" the path is "/album/12/photo". Before any fetch the field is null, and
		// the path would read "/album/null/photo".
		return "/album/" + album_id + "/photo";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		LogUtils.d(LOG_TAG, response.getValue());
		JSONObject jObject = JSON.parseObject(response.getValue());

		if (jObject.getInteger("code") == HttpURLConnection.HTTP_OK) {
			callback.onRequestSuccess( null,
					jObject.getString("msg"));
		} else {
			// The error code given is the key of the response pair, not the body's code field.
			callback.onRequestError(String.valueOf(response.getKey()),
					jObject.getString("msg").toString());
		}
		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String album_id, String image_ids,
			RequestCallBack<Object> callback) {
		this.album_id = album_id;
		postWithCallback(callback, image_ids);
	}
}
