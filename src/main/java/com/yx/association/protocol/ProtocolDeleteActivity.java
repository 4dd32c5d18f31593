/*
 * Deletes an activity by POSTing to "/event/<id>" with "DELETE" as the value of the _method key,
 * and returns the "data" of the response mapped to ActivitiesInfo. fetch must store event_id
 * before starting the request, since getUrlDetail reads that field to build the path.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ActivitiesInfo;
import com.yx.association.http.KeyValuePair;

public class ProtocolDeleteActivity extends YXBaseProtocol {
	/**
	 * Set only by fetch; the path would read "/event/null" until then.
	 */
	private String event_id;

	public ProtocolDeleteActivity(Context mContext) {
		super(mContext);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "_method" };
	}

	@Override
	String getUrlDetail() {
		return "/event/" + event_id;
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> value) {
		JSONObject obj = JSON.parseObject(value.getValue());
		if (obj.getInteger("code") == CODE_SUCCESS) {
			ActivitiesInfo info = new ActivitiesInfo();
			JSONObject data = obj.getJSONObject("data");
			info = JSON.parseObject(data.toJSONString(), ActivitiesInfo.class);
			callback.onRequestSuccess(info, obj.getString("msg"));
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

	public void fetch(String event_id, RequestCallBack<ActivitiesInfo> callback) {
		this.event_id = event_id;
		// "DELETE" is the single value, matching the single _method key.
		postWithCallback(callback, "DELETE");
	}

}
