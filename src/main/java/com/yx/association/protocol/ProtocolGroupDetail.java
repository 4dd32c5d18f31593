/*
 * Loads the detail of one related community with a GET to /relatedCommunity/{cid}. The cid travels
 * in the path instead of in query keys. The reply's data object becomes a ResponseCommunityDetail
 * that is delivered with msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseCommunityDetail;
import com.yx.association.http.KeyValuePair;

public class ProtocolGroupDetail extends YXBaseProtocol {
	private static final String LOG_TAG="ProtocolGroupDetail";
    /**
     * This is set by fetch and read by getUrlDetail, so its value must be present before the
     * request is built.
     */
    private String cid;
	public ProtocolGroupDetail(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
		String[] strings = { } ;
		return strings;
	}

	@Override
	String getUrlDetail() {
		// When cid is null, string concatenation gives the path /relatedCommunity/null.
		return "/relatedCommunity/"+cid;
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> pair) {
		JSONObject jo= JSON.parseObject(pair.getValue());
		if(jo.getInteger("code")==CODE_SUCCESS)
		{
			JSONObject data = jo.getJSONObject("data");

			ResponseCommunityDetail result= JSON.parseObject(data.toJSONString(), ResponseCommunityDetail.class);
			callback.onRequestSuccess(result,jo.getString("msg"));

		}else{
			callback.onRequestError(String.valueOf(pair.getKey()), jo.getString("msg"));
		}

		return null;
	}

	@Override
	String getMethod() {
		return "GET";
	}

	public void fetch(String cid,RequestCallBack<ResponseCommunityDetail> callback) {
        // cid is assigned before postWithCallback, and no values follow because getKeys is empty.
        this.cid=cid;
		postWithCallback(callback);
	}



}
