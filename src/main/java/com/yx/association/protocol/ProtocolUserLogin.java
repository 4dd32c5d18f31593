/*
 * Logs a user in with a mobile number and password. On success it makes the returned user the
 * shared UserInfo instance and saves the raw reply locally. parseResponse first checks for HTTP
 * status 500; otherwise it reads the JSON "code". generateHeaders takes its token and secret from
 * UserInfo.getInstance(), so the user stored here is what later requests sign with.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.UserInfo;
import com.yx.association.http.KeyValuePair;
import com.yx.association.util.SharedDataUtil;

/**
 * 登录
 */
public class ProtocolUserLogin extends YXBaseProtocol {
	
	/** 此类 log tag */
	private static final String LOG_TAG = "ProtocolUserLogin";
	
	public ProtocolUserLogin(Context c) {
		super(c);
	}
 
	@Override
	public String[] getKeys() {
		return new String[]{"mobile","password"};
	}
 
	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> kv) {
		
		// A 500 status is reported as a network error, and the body is not parsed in that case.
		if(kv.getKey()==500){
			callback.onRequestError(String.valueOf(kv.getKey()), "网络异常!");
		}else{
			JSONObject jsonObject = JSON.parseObject(kv.getValue());
			int code = jsonObject.getInteger("code");
			if (CODE_SUCCESS == code) {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				UserInfo userInfo = JSON.parseObject(dataObject.toJSONString(), UserInfo.class);
				
				//判断该用户是否只有一个社团，如果只有一个社团设置社团成员相关值
				if(userInfo.getCommunities().size()==1){
					// With exactly one community, that community is attached to the member record;
					// with none or several, no community is chosen.
					userInfo.getMember().setCommunity(userInfo.getCommunities().get(0));
				}
				UserInfo.setInstance(userInfo);
				callback.onRequestSuccess(userInfo,"");
				// The whole raw JSON body is stored, not only the data object, and this happens
				// after the callback has run.
				SharedDataUtil.writeUserInfoLocal(SharedDataUtil.SAVED_USERINFO, kv.getValue().toString());
			} else {
				callback.onRequestError(String.valueOf(code), jsonObject.getString("msg"));
			}
		}
		
		return null;
	}


	@Override
	String getMethod() {
		return "POST";
	}

	@Override
	String getUrlDetail() {
		return "/auth/login";
	}

	public void fetch(String mobile, String password,String registration_id,
			final RequestCallBack<UserInfo> callback) { 
		// The two values map to "mobile" and "password" by position.
		postWithCallback(callback, mobile, password); 
	}
}
