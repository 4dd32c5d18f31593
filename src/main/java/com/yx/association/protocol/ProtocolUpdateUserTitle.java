/*
 * Sends a member id and a member type as a POST to the manager-authorization endpoint and reports
 * the result through the caller's callback. fetch hands its two arguments to postWithCallback, and
 * generateParameters pairs them by position with the keys from getKeys. parseResponse reads the
 * JSON "code" and passes on only the "msg" text.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

public class ProtocolUpdateUserTitle extends YXBaseProtocol {
	
	public ProtocolUpdateUserTitle(Context c) {
		super(c);
	}

	@Override
	public String[] getKeys() {
		// The order matters, because fetch's arguments are matched to these keys by position.
		return new String[]{"member_id","member_type"};
	}
 
	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> kv) {
		
		 
		JSONObject object = JSON.parseObject(kv.getValue());
		int code = object.getInteger("code");
		if (code == CODE_SUCCESS) {		
			// A success carries no data object, only the server message.
			callback.onRequestSuccess(null,object.getString("msg"));
		} else {
			// The error code passed on is the JSON "code", not the HTTP status.
			callback.onRequestError(String.valueOf(code), object.getString("msg"));
		}
		
		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	@Override
	String getUrlDetail() {
		return "/member/setManagerAuth";
	}

	 
	public void fetch(String member_id,String member_type, final RequestCallBack<String> callBack) {
		postWithCallback(callBack, member_id,member_type);
	}
}
