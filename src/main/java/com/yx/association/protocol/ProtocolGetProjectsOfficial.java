/*
 * Fetches pages of projects with a GET to /project/official and maps the reply's data object to a
 * ResponseProjectList. The callback gets the list with an empty message on success, or the pair
 * key as text and the body's msg otherwise. parseResponse returns null in every case.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseProjectList;
import com.yx.association.http.KeyValuePair;

public class ProtocolGetProjectsOfficial extends YXBaseProtocol {
	private static final String LOG_TAG="ProtocolGetProjectsOfficial";
	public ProtocolGetProjectsOfficial(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
		String[] strings = { "page"} ;
		return strings;
	}

	@Override
	String getUrlDetail() {
		return "/project/official";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> pair) {

		// JSONObject.parseObject is the same static parser as JSON.parseObject, inherited by
		// JSONObject, so the result matches the other requests.
		JSONObject jo=JSONObject.parseObject(pair.getValue());
		if(jo.getInteger("code")==CODE_SUCCESS)
		{
			ResponseProjectList projectList=new ResponseProjectList();

			JSONObject data = jo.getJSONObject("data");
			projectList= JSON.parseObject(data.toJSONString(), ResponseProjectList.class);
			callback.onRequestSuccess(projectList,"");
		}else{
			callback.onRequestError(String.valueOf(pair.getKey()), jo.getString("msg"));
		}

		return null;
	}
	@Override
	String getMethod() {
		return "GET";
	}

	public void fetch(String page,RequestCallBack<ResponseProjectList> callback) {
		// page is forwarded alone, matching the one "page" key.
		postWithCallback(callback,page);
	}
}
