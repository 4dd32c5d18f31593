/*
 * Saves the user's company description and image ids by POSTing info and image_ids to
 * /companyInfo/set, in the order getKeys lists them. A success code maps the reply's data object
 * to UserCompanyInfo and hands it to the callback with the server message. Other codes report the
 * response key and msg. Results arrive only through the callback, since parseResponse returns
 * null.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.UserCompanyInfo;
import com.yx.association.http.KeyValuePair;

public class ProtocolUpdateCompanyInfo extends YXBaseProtocol {

	public ProtocolUpdateCompanyInfo(Context context) {
		super(context);
	}

	@Override
	String getUrlDetail() {
		return "/companyInfo/set";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		JSONObject valueJson = JSON.parseObject(response.getValue());
		int code = valueJson.getInteger("code");
		if (CODE_SUCCESS == code) {
			UserCompanyInfo companyInfo = new UserCompanyInfo();
			// Only data is mapped, so the bean does not see code or msg.
			JSONObject dataJson = valueJson.getJSONObject("data");
			companyInfo = JSON.parseObject(dataJson.toJSONString(),
					UserCompanyInfo.class);
			callback.onRequestSuccess(companyInfo, valueJson.getString("msg"));
		} else {
			callback.onRequestError(String.valueOf(response.getKey()),
					valueJson.getString("msg"));
		}
		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	@Override
	public String[] getKeys() {
		return new String[] { "info", "image_ids" };
	}

	public void fetch(String info, String image_ids,
			RequestCallBack<UserCompanyInfo> callback) {
		postWithCallback(callback, info, image_ids);
	}

}
