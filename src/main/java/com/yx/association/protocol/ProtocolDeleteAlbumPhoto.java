/*
 * Removes several photos from one album: the album id goes in the "/albumPhoto/batchDelete/" path
 * and the photo ids go in the image_ids parameter, alongside "DELETE" under _method. Success
 * yields a null result with the server's msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

public class ProtocolDeleteAlbumPhoto extends YXBaseProtocol {
	private static final String LOG_TAG = "ProtocolDeleteAlbumPhoto";
	private String album_id;

	public ProtocolDeleteAlbumPhoto(Context mContext) {
		super(mContext);
	}

	@Override
	public String[] getKeys() {
		// Two keys, so fetch passes two values in this order: image_ids first, then "DELETE".
		return new String[] { "image_ids", "_method" };
	}

	@Override
	String getUrlDetail() {
		return "/albumPhoto/batchDelete/" + album_id;
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> value) {
		LogUtils.d(LOG_TAG, value.getValue());
		JSONObject obj = JSON.parseObject(value.getValue());
		if (obj.getInteger("code") == CODE_SUCCESS) {
			callback.onRequestSuccess(null, obj.getString("msg"));
		} else {
			callback.onRequestError(value.getKey() + "", obj.getString("msg")
					.toString());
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
		// The album id is set before the call because getUrlDetail reads it; image_ids is passed
		// on as the single string the caller gave.
		postWithCallback(callback, image_ids, "DELETE");
	}
}
