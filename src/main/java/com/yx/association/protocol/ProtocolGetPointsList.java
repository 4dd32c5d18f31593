/*
 * Loads one page of points with a GET to /point, passing a single page value. On success the data
 * object of the reply is mapped to a ResponsePointsList and handed to the callback together with
 * the server's msg. On failure the callback gets the pair key as text and msg. parseResponse
 * always returns null, so results reach the caller only through the callback.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponsePointsList;
import com.yx.association.http.KeyValuePair;

public class ProtocolGetPointsList extends YXBaseProtocol {

	public ProtocolGetPointsList(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
		String[] strs = new String[] { "page" };
		return strs;
	}

	@Override
	String getUrlDetail() {
		return "/point";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer,String> pair) {
		JSONObject jo = JSON.parseObject(pair.getValue());
		int code = jo.getInteger("code");
		if(CODE_SUCCESS == code){
			JSONObject data = jo.getJSONObject("data");
			ResponsePointsList pointsList = JSON.parseObject(data.toJSONString(), ResponsePointsList.class);
			// Unlike the personal-info request, this success path forwards the server's msg
			// instead of an empty string.
			callback.onRequestSuccess(pointsList, jo.getString("msg"));
		}else{
			callback.onRequestError(String.valueOf(pair.getKey()), jo.getString("msg"));
		}

		return null;
	}

	@Override
	String getMethod() {
		return "GET";
	}

	/**
	 * page is passed positionally and pairs with the "page" key declared in getKeys.
	 */
	public void fetch(String page,RequestCallBack<ResponsePointsList> callback) {
		postWithCallback(callback,page);
	}

}
