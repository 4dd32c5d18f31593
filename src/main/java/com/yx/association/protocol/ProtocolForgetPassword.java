/*
 * Resets a forgotten password with a POST to /password/forget that carries mobile, captcha,
 * password and re_password. fetch sets the callback, then posts the four values in the order
 * getKeys names them. parseResponse logs the raw reply. It reports success with null data and the
 * server's msg, or failure with the key of the response pair and msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/***
 * 忘记密码
 */
public class ProtocolForgetPassword extends YXBaseProtocol {
    public ProtocolForgetPassword(Context context) {
        super(context) ;
    }

    @Override
    public String[] getKeys() {
        // fetch passes its values in this same order, so this list and that call must change
        // together.
        return new String[]{"mobile", "captcha", "password", "re_password"};
    }
    private final static String LOG_TAG = "ProtocolForgetPassword";
    @Override
    String getUrlDetail() {
        return "/password/forget" ;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        LogUtils.d(LOG_TAG , response.getValue());
        JSONObject obj = JSON.parseObject(response.getValue());
        int code = obj.getInteger("code");
        if (CODE_SUCCESS == code){
            callback.onRequestSuccess(null , obj.getString("msg"));
        }else {
            callback.onRequestError(String.valueOf(response.getKey()) , obj.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "POST" ;
    }

    public void fetch(String mobile, String captcha, String password,
                      String re_password, RequestCallBack<Object> callback) {
        // The callback is set before post so that parseResponse can reach it.
        this.setCallback(callback) ;
        this.post(mobile, captcha, password, re_password);
    }
}
