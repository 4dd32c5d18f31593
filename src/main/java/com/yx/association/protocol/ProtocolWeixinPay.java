/*
 * Requests WeChat payment details for one bill and binds a successful reply's "data" to a
 * WeixinPayInfo. The bill id goes into the path rather than the parameters. fetch stores it in a
 * field before posting, and getUrlDetail reads that field whenever the URL or the signed header is
 * built. No keys are declared, so "v" is the only parameter sent.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.WeixinPayInfo;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * 微信支付
 */
public class ProtocolWeixinPay extends YXBaseProtocol {
	
	/** 此类 log tag */
	private static final String LOG_TAG = "ProtocolWeixinPay";
	
	public ProtocolWeixinPay(Context c) {
		super(c);
	}
	
	/**
	 * Must be set before the request is built; until fetch runs, string concatenation makes the
	 * path end in "null".
	 */
	private String bill_id;
 
	@Override
	public String[] getKeys() {
		// With an empty key list and no values, generateParameters adds only "v".
		return new String[]{};
	}
 
	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> kv) {
		LogUtils.d(LOG_TAG,kv.getValue());
		JSONObject jsonObject = JSON.parseObject(kv.getValue());
		int code = jsonObject.getInteger("code");
		if (code == CODE_SUCCESS) {
			JSONObject dataObject = jsonObject.getJSONObject("data");
			//封装微信支付容器中
			WeixinPayInfo weixinPayInfo = JSON.parseObject(dataObject.toJSONString(),WeixinPayInfo.class);
			callback.onRequestSuccess(weixinPayInfo,"");
		} else {
			callback.onRequestError(String.valueOf(kv.getKey()), jsonObject.getString("msg"));
		}
		return null;
	}

	@Override
	String getMethod() {
		return "GET";
	}

	@Override
	String getUrlDetail() {
		return "/payment/wxPay/" + bill_id;
	}
	
	public void fetch(String bill_id, final RequestCallBack<WeixinPayInfo> callBack) {
		this.bill_id = bill_id;
		postWithCallback(callBack);
	}
}
