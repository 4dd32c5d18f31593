/*
 * Submits a review decision on a membership application. fetch stores the application id for the
 * path, then sends type, reason and a _method value of PUT in a POST request. The reply carries no
 * data object, so success reports only the server message.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

/**
 * 用户审核
 */
public class ProtocolMemberAuth extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolMemberAuth";

    public ProtocolMemberAuth(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // Values passed to postWithCallback follow this order, so _method must stay last to
        // receive PUT.
        return new String[]{"type", "reason", "_method"};
    }

    @Override
    String getUrlDetail() {
        return "/memberApply/" + apply_id;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> result) {
        JSONObject jsonObject = JSON.parseObject(result.getValue());
        // intValue throws NullPointerException when the body has no code field.
        if (jsonObject.getInteger("code").intValue() == CODE_SUCCESS) {
            callback.onRequestSuccess(null, jsonObject.getString("msg"));
        }
        else {
            callback.onRequestError(String.valueOf(result.getKey()), jsonObject.getString("msg").toString());
        }
        return null;
    }

    @Override
    String getMethod() {
        return "POST";
    }

    private String apply_id;

    public void fetch(String apply_id, String type, String reason, final RequestCallBack<String> callback) {
        this.apply_id = apply_id;
        postWithCallback(callback, type, reason, "PUT");
    }
}
