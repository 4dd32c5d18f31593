/*
 * Requests the user's invite code from /user/inviteCode without parameters and passes the data
 * value straight to the inherited callback, together with msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

/**
 * des 获取邀请码
 */
public class ProtocolGetInviteCode extends YXBaseProtocol {

    public ProtocolGetInviteCode(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[0];
    }

    @Override
    String getUrlDetail() {
        return "/user/inviteCode";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject value= JSON.parseObject(response.getValue());
        int mCode = value.getInteger("code");
        if (CODE_SUCCESS == mCode){
            // The value is passed on as Object without conversion, so whatever JSON type data
            // holds, such as a string or a nested object, is what the callback receives.
            Object data = value.get("data");
            callback.onRequestSuccess(data, value.getString("msg"));
        } else {
            callback.onRequestError(String.valueOf(response.getKey()),value.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }


    public void fetch(RequestCallBack<String> callback) {
        postWithCallback(callback);
    }


}
