/*
 * Posts privacy settings for three contact items, contact_one, contact_two and email, to
 * /memberSetting. It reports the server message to the callback.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

/**
 * 隐私设置协议
 */
public class ProtocolPrivatePolicySetting extends YXBaseProtocol {

    public ProtocolPrivatePolicySetting(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[]{"contact_one", "contact_two", "email"};
    }

    @Override
    String getUrlDetail() {
        return "/memberSetting";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> result) {
        JSONObject jsonObject = JSON.parseObject(result.getValue());
        if (jsonObject.getInteger("code").intValue() == CODE_SUCCESS) {
            // No data is parsed; success passes null along with msg.
            callback.onRequestSuccess(null, jsonObject.getString("msg"));
        }
        else {
            // A failure reply without msg makes toString throw NullPointerException.
            callback.onRequestError(String.valueOf(result.getKey()), jsonObject.getString("msg").toString());
        }
        return null;
    }

    @Override
    String getMethod() {
        return "POST";
    }

    public void fetch(String contact_one, String contact_two, String email, final RequestCallBack<String> callback) {
        // The three values follow the getKeys order.
        postWithCallback(callback, contact_one, contact_two, email);
    }
}
