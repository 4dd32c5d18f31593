/*
 * Requests a link for one member from "/bridge/link" and returns the "data" object mapped to
 * BridgeLinkInfo together with the server's msg. getMethod reports GET, and member_id is the only
 * parameter passed through postWithCallback.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.BridgeLinkInfo;
import com.yx.association.http.KeyValuePair;

public class ProtocolCreateLink extends YXBaseProtocol {

	public ProtocolCreateLink(Context mContext) {
		super(mContext);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "member_id" };
	}

	@Override
	String getUrlDetail() {
		return "/bridge/link";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> value) {
		JSONObject obj = JSON.parseObject(value.getValue());
		if (obj.getInteger("code") == CODE_SUCCESS) {
			BridgeLinkInfo info = new BridgeLinkInfo();
			JSONObject data = obj.getJSONObject("data");
			info = JSON.parseObject(data.toJSONString(), BridgeLinkInfo.class);
			callback.onRequestSuccess(info, obj.getString("msg"));
		} else {
			// The key of the response pair is reported as the error code.
			callback.onRequestError(value.getKey() + "", obj.getString("msg")
					);
		}

		return null;
	}

	@Override
	String getMethod() {
		return "GET";
	}

	/**
	 * The request is started through postWithCallback even though the declared method is GET.
	 */
	public void fetch(String member_id, RequestCallBack<BridgeLinkInfo> callback) {
		postWithCallback(callback, member_id);
	}
}
