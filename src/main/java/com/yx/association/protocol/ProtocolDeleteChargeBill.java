/*
 * Deletes a charge bill by POSTing to "/bill/<id>" with "DELETE" under _method. On success the
 * result is null and the message is the server's msg, even though the callback type is String.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

public class ProtocolDeleteChargeBill extends YXBaseProtocol {
	private static final String LOG_TAG = "ProtocolDeleteChargeBill";
	private String bill_id;

	public ProtocolDeleteChargeBill(Context mContext) {
		super(mContext);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "_method" };
	}

	@Override
	String getUrlDetail() {
		return "/bill/" + bill_id;
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> value) {
		JSONObject obj = JSON.parseObject(value.getValue());
		if (obj.getInteger("code") == CODE_SUCCESS) {
			callback.onRequestSuccess(null, obj.getString("msg"));
		} else {
			// Failure reports the key of the response pair and the body's msg.
			callback.onRequestError(value.getKey() + "", obj.getString("msg")
					.toString());
		}

		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String bill_id, RequestCallBack<String> callback) {
		// Stored first; getUrlDetail builds "/bill/" + bill_id, so bill "42" targets "/bill/42".
		this.bill_id = bill_id;
		postWithCallback(callback, "DELETE");
	}

}
