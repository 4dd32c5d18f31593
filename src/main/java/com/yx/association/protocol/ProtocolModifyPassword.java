/*
 * Changes the user's password by posting the current password and the new one twice to
 * /password/reset. The reply carries only a message, which goes to the callback on success and on
 * failure.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * 修改密码
 */
public class ProtocolModifyPassword extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolModifyPassword";

    public ProtocolModifyPassword(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[]{"password", "new_password", "new_password_2"};
    }

    @Override
    String getUrlDetail() {
        return "/password/reset";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> result) {
        LogUtils.d(LOG_TAG, result.getValue());
        JSONObject jsonObject = JSON.parseObject(result.getValue());
        // Unboxing into int throws NullPointerException if the body lacks code.
        int code = jsonObject.getInteger("code");
        if (CODE_SUCCESS == code) {
            callback.onRequestSuccess(null, jsonObject.getString("msg"));
        }
        else {
            // The error code reported is the result's integer key, not this body code.
            callback.onRequestError(String.valueOf(result.getKey()), jsonObject.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "POST";
    }

    public void fetch(String password, String new_password, String new_password_2, final RequestCallBack<String> callback) {
        // The callback is set before post because parseResponse reports through it.
        setCallback(callback);
        post(password, new_password, new_password_2);
    }
}
