/*
 * Registers a voice entry by POSTing its time to "/voice". On success the body's data object is
 * mapped onto a VoiceInfo, which goes to the callback with the body's msg. On any other code the
 * response pair's key and the msg are reported as the error.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.VoiceInfo;
import com.yx.association.http.KeyValuePair;

import java.net.HttpURLConnection;

public class ProtocolAddVoice extends YXBaseProtocol {

	public ProtocolAddVoice(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "time" };
	}

	@Override
	String getUrlDetail() {
		return "/voice";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		JSONObject jObject = JSON.parseObject(response.getValue());

		if (jObject.getInteger("code") == HttpURLConnection.HTTP_OK) {
			JSONObject data = jObject.getJSONObject("data"); 
			// The data object is turned back into JSON text and parsed again so that it binds to
			// the fields of VoiceInfo.
			VoiceInfo voice = JSON.parseObject(data.toJSONString(),
					VoiceInfo.class);
			callback.onRequestSuccess(voice, jObject.getString("msg"));
		} else {
			callback.onRequestError(String.valueOf(response.getKey()),
					jObject.getString("msg"));
		}

		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String time, RequestCallBack<VoiceInfo> callback) {
		postWithCallback(callback, time);
	}

}
