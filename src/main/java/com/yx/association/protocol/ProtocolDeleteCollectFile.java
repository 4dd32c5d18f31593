/*
 * Deletes a stored file by POSTing to "/file/<id>" with "DELETE" under _method; the server's msg
 * comes back as both result and message, and failures report the body's code.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

public class ProtocolDeleteCollectFile extends YXBaseProtocol {
	private String id;// 文件ID

	public ProtocolDeleteCollectFile(Context mContext) {
		super(mContext);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "_method" };
	}

	@Override
	String getUrlDetail() {
		return "/file/" + id;
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> value) {
		JSONObject obj = JSON.parseObject(value.getValue());
		int code = obj.getInteger("code");
		// No data is read on success; only msg is taken from the body.
		if (code == CODE_SUCCESS) {
			String info = obj.getString("msg");
			callback.onRequestSuccess(info, info);
		} else {
			callback.onRequestError(code + "", obj.getString("msg")
					);
		}

		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String id, RequestCallBack<String> callback) {
		// Assigned before the request since getUrlDetail reads it for the path.
		this.id = id;
		postWithCallback(callback, "DELETE");
	}

}
