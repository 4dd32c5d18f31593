/*
 * Fetches connected communities for a city with a GET to /community/connect, keyed by city_code.
 * The raw reply is logged first, then its data object is mapped to a ResponseInterWorking and sent
 * to the callback with an empty message. A non-success code goes to onRequestError with the pair
 * key as text and msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseInterWorking;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

public class ProtocolInterWorking extends YXBaseProtocol {
	private static final String LOG_TAG="ProtocolInterWorking";
	public ProtocolInterWorking(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
        String[] strings = { "city_code" } ;
		return strings;
	}

	@Override
	String getUrlDetail() {
		return "/community/connect";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> pair) {
		// Logging comes before parsing, so the raw body is recorded even when parsing or the code
		// check fails after it.
		LogUtils.d(LOG_TAG,pair.getValue());
		JSONObject jo= JSON.parseObject(pair.getValue());
		if(jo.getInteger("code")==CODE_SUCCESS)
		{
			JSONObject data = jo.getJSONObject("data");
			ResponseInterWorking result= JSON.parseObject(data.toJSONString(), ResponseInterWorking.class);
			callback.onRequestSuccess(result,"");

		}else{
			callback.onRequestError(String.valueOf(pair.getKey()), jo.getString("msg"));
		}

		return null;
	}


	@Override
	String getMethod() {
		return "GET";
	}

	public void fetch(String  city_code,RequestCallBack<ResponseInterWorking> callback) {
        // city_code is the only value and matches the single key.
        postWithCallback(callback,city_code);
	}
}
