/*
 * Creates a charge bill by POSTing six fields to "/bill"; on success the body's msg is delivered
 * as the result string and no data is read. The order of names in getKeys is the order in which
 * fetch passes the values.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

public class ProtocolCreateChargeBill extends YXBaseProtocol {
	private static final String LOG_TAG = "ProtocolCreateChargeBill";

	public ProtocolCreateChargeBill(Context mContext) {
		super(mContext);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "member_ids", "type", "fee", "expire_time",
				"reason", "model_id" };
	}

	@Override
	String getUrlDetail() {
		return "/bill";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> value) {
		JSONObject obj = JSON.parseObject(value.getValue());
		int code = obj.getInteger("code");
		if (code == CODE_SUCCESS) {
			// The message serves as the result, while the separate message argument is left empty.
			String info = obj.getString("msg");
			callback.onRequestSuccess(info, "");
		} else {
			// Failure reports the body's code as a string, so a code of 500 is passed as "500".
			callback.onRequestError(code + "", obj.getString("msg")
					);
		}
		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String member_ids, String type, String fee,
			String expire_time, String reason, String model_id,
			RequestCallBack<String> callback) {
		// Same order as getKeys: member_ids, type, fee, expire_time, reason, model_id.
		postWithCallback(callback, member_ids, type, fee, expire_time, reason,
				model_id);
	}
}
