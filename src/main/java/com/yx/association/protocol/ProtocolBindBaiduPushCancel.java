/*
 * Unbinds the device from Baidu push by POSTing its Baidu user id, channel id and a fixed client
 * type to "/push/unbindBaiduId". fetch registers the callback and then posts the two ids followed
 * by the platform constant. parseResponse logs the body. On code 200 it reports success with empty
 * strings; otherwise it passes the body's code and msg as the error.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

import java.net.HttpURLConnection;

/**
 * 功能：百度推送解除绑定<br>
 * 注意：该接口无缓存
 */
public class ProtocolBindBaiduPushCancel extends YXBaseProtocol {
	
    @Override
    protected boolean doCach() {
        return false;
    }
    
	/**
	 * Sent as client_type, the third parameter, so every unbind made by this class carries the
	 * value "2".
	 */
	private static final String PUSH_PLAT_FORM_ANDROID = "2";

    public ProtocolBindBaiduPushCancel(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[]{"baidu_uid", "baidu_channel_id", "client_type"};
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        LogUtils.d("ProtocolBindBaiduPushCancel", response.getValue());

        JSONObject jObject = JSON.parseObject(response.getValue());
        int code = jObject.getInteger("code");
        if (code == HttpURLConnection.HTTP_OK) {
            callback.onRequestSuccess("", "");
        } else {
            // Unlike the response pair's key used by some requests, the code reported here is the
            // one read from the body.
            callback.onRequestError(String.valueOf(code), jObject.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "POST";
    }

    @Override
    String getUrlDetail() {
        return "/push/unbindBaiduId";
    }

    public void fetch(String baidu_uid, String baidu_channel_id, RequestCallBack<String> callback) {
        setCallback(callback);
        post(baidu_uid, baidu_channel_id, PUSH_PLAT_FORM_ANDROID);
    }
}
