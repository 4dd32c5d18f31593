/*
 * Creates an activity by POSTing sixteen named fields to "/event" and returns the created record
 * as an ActivitiesInfo. getKeys and fetch list the same sixteen names in the same order, so the
 * value at each position of the postWithCallback call lines up with the key at that position in
 * getKeys; adding or moving a field means changing both lists together.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ActivitiesInfo;
import com.yx.association.http.KeyValuePair;

public class ProtocolCreateActivity extends YXBaseProtocol {
	private static final String LOG_TAG = "ProtocolCreateActivity";

	public ProtocolCreateActivity(Context mContext) {
		super(mContext);
	}

	@Override
	public String[] getKeys() {
		// Order matters: it must match the argument order in fetch.
		return new String[] { "title", "address", "intro", "is_official",
				"invite_user_num", "start_time", "end_time", "image_ids",
				"cover_image_id", "lat", "lng", "is_audit", "link_name",
				"link_url", "is_charge", "category_id" };
	}

	@Override
	String getUrlDetail() {
		return "/event";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> value) {
		JSONObject obj = JSON.parseObject(value.getValue());
		int code = obj.getInteger("code");
		if (code == CODE_SUCCESS) {
			ActivitiesInfo info = new ActivitiesInfo();
			JSONObject data = obj.getJSONObject("data");
			// The "data" object is written back to JSON text and then mapped onto ActivitiesInfo.
			info = JSON.parseObject(data.toJSONString(), ActivitiesInfo.class);
			callback.onRequestSuccess(info, obj.getString("msg"));
		} else {
			// The error code here is the body's "code" value turned into a string, so a code of
			// 1002 is reported as "1002".
			callback.onRequestError(code + "", obj.getString("msg")
					);
		}

		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String title, String address, String intro,
			String is_official, String invite_user_num, String start_time,
			String end_time, String image_ids, String cover_image_id,
			String lat, String lng, String is_audit, String link_name,
			String link_url, String is_charge, String category_id,
			RequestCallBack<ActivitiesInfo> callback) {
		// Values follow the getKeys order; every parameter is a String, including lat, lng and the
		// flags.
		postWithCallback(callback, title, address, intro, is_official,
				invite_user_num, start_time, end_time, image_ids,
				cover_image_id, lat, lng, is_audit, link_name, link_url,
				is_charge, category_id);
	}
}
