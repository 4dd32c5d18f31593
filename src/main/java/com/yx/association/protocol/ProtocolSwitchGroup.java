/*
 * Switches the current user to another community with a GET on /user/community/ followed by the
 * id, and returns the PersonalInfo in the reply's data. The id is not sent as a parameter, so
 * getKeys is empty. fetch stores it in cid before calling postWithCallback, and getUrlDetail
 * appends that field to the path. A null cid is concatenated as the text "null".
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.PersonalInfo;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * 切换组织
 */
public class ProtocolSwitchGroup extends YXBaseProtocol {

	private static final String LOG_TAG = "ProtocolSwitchGroup";
	private String cid;
	public ProtocolSwitchGroup(Context context) {
		super(context);
	}
	@Override
	String getUrlDetail() {	
		return "/user/community/"+cid;
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		LogUtils.d(LOG_TAG,response.getValue());
		JSONObject valueJson = JSON.parseObject(response.getValue());
		int code = valueJson.getInteger("code");

		if (CODE_SUCCESS == code) {
			JSONObject dataJson = valueJson.getJSONObject("data");
			PersonalInfo pInfo = JSON.parseObject(dataJson.toJSONString(),
					PersonalInfo.class);
			// Success passes an empty message rather than the server's msg.
			callback.onRequestSuccess(pInfo,"");
		} else {
			callback.onRequestError(String.valueOf(response.getKey()),
					valueJson.getString("msg"));
		}
		return null;

	}

	@Override
	public String[] getKeys() {
		return new String[]{};
	}

	@Override
	String getMethod() {
		return "GET";
	}

	public void fetch(String cid,final RequestCallBack<PersonalInfo> callback){
		this.cid=cid;
		postWithCallback(callback);
	}
}
