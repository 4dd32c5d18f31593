/*
 * Fetches personal info with a GET to /member/personalInfo that carries no query keys, and turns
 * the JSON reply into a PersonalInfo for the caller. fetch hands the callback to postWithCallback
 * in YXBaseProtocol. parseResponse reads the reply, given as an Integer key plus the body string,
 * and reports through the inherited callback field. On success it also keeps a local copy of the
 * reply.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.PersonalInfo;
import com.yx.association.http.KeyValuePair;
import com.yx.association.util.SharedDataUtil;

public class ProtocolGetPersonalInfo extends YXBaseProtocol {
    private static final String LOG_TAG="ProtocolGetPersonalInfo";

	public ProtocolGetPersonalInfo(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
		String[] strs = new String[] {  };
		return strs;
	}

	@Override
	String getUrlDetail() {
		return "/member/personalInfo";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer,String> pair) {
		JSONObject jo = JSON.parseObject(pair.getValue());
		// The body must carry a numeric code, because getInteger returns an Integer that is
		// unboxed here, so a missing code fails at this line.
		int code = jo.getInteger("code");
		if(CODE_SUCCESS == code){
			JSONObject data = jo.getJSONObject("data");
			PersonalInfo personalInfo = JSON.parseObject(data.toJSONString(), PersonalInfo.class);
			callback.onRequestSuccess(personalInfo, "");
			// The whole raw body is stored under SAVED_USERINFO, not just the data object, and
			// only after the success callback has returned.
			SharedDataUtil.writeUserInfoLocal(SharedDataUtil.SAVED_USERINFO,pair.getValue());
		}else{
			// The error code given to the caller is the pair's Integer key as text, for example
			// key 500 gives "500", while the message comes from the body's msg field.
			callback.onRequestError(String.valueOf(pair.getKey()), jo.getString("msg"));
		}

		return null;
	}

	@Override
	String getMethod() {
		return "GET";
	}
	
	public void fetch(RequestCallBack<PersonalInfo> callback) {
		postWithCallback(callback);
	}

}
