/*
 * Uploads an image file with a "type" value and converts a successful reply's "data" into an
 * UploadImageInfo. Unlike most of the protocols here, fetch sets the callback itself and calls
 * postWithFile. It passes the file, the name "image" and the type value. parseResponse reports the
 * parsed info with the server message, or the HTTP status and message on failure.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.UploadImageInfo;
import com.yx.association.http.KeyValuePair;

import java.io.File;

public class ProtocolUploadImage extends YXBaseProtocol {
	
	/** 此类 log tag */
	private static final String LOG_TAG = "ProtocolUploadImage";
	
	public ProtocolUploadImage(Context c) {
		super(c);
	}

	@Override
	public String[] getKeys() {
		return new String[] {"type"};
	}
 
	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> kv) {
		JSONObject jsonObject = JSON.parseObject(kv.getValue());
		int code = jsonObject.getInteger("code");
		if (code == CODE_SUCCESS) {
			JSONObject dataObject = jsonObject.getJSONObject("data");
			UploadImageInfo uploadImageInfo = new UploadImageInfo();
			// The instance created on the line above is replaced by the parsed result.
			uploadImageInfo = JSON.parseObject(dataObject.toJSONString(), UploadImageInfo.class);
			
			callback.onRequestSuccess(uploadImageInfo, jsonObject.getString("msg"));
		} else {
			// The reported code is the HTTP status from kv, not the JSON "code".
			callback.onRequestError(String.valueOf(kv.getKey()), jsonObject.getString("msg").toString());
		}
		
		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	@Override
	String getUrlDetail() {
		return "/upload/image";
	}

	public void fetch(File file, String type, final RequestCallBack<UploadImageInfo> callBack) {
		// The callback has to be set before postWithFile, because parseResponse reads it when the
		// reply arrives.
		setCallback(callBack);
		postWithFile(file, "image", type);
	}
}
