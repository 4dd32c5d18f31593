/*
 * Deletes an album with a POST to "/album/<id>" that carries "DELETE" under _method; success
 * passes a null result with the server's msg. The raw response body is logged before it is parsed.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

public class ProtocolDeleteAlbum extends YXBaseProtocol {
	private static final String LOG_TAG = "ProtocolDeleteAlbum";
	private String album_id;

	public ProtocolDeleteAlbum(Context mContext) {
		super(mContext);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "_method" };
	}

	@Override
	String getUrlDetail() {
		return "/album/" + album_id;
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> value) {
		// Logged first, so the body is recorded even if parsing it fails.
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

	public void fetch(String album_id, RequestCallBack<Object> callback) {
		// album_id is stored before the request so getUrlDetail can place it in the path.
		this.album_id = album_id;
		postWithCallback(callback, "DELETE");
	}
}
