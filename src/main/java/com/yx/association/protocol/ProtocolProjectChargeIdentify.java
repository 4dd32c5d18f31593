/*
 * Claims an identity on a project: fetch stores the project id, then POSTs a single type value to
 * /project/handle/<id>. parseResponse checks the body's code and, on success, reports only the
 * server message with a null result.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

/**
 * 项目身份认领接口
 */

public class ProtocolProjectChargeIdentify extends YXBaseProtocol {
    private String project_id;


    public ProtocolProjectChargeIdentify(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[] {
            "type" // 处理类型
        };
    }

    @Override
    String getUrlDetail() {
        return "/project/handle/" + project_id;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject jsonObject = JSON.parseObject(response.getValue());
        int code = jsonObject.getInteger("code");
        if (code == CODE_SUCCESS) {
            callback.onRequestSuccess(null, jsonObject.getString("msg"));
        } else {
            // The error code given to the callback is the response pair's key, not the body's
            // code.
            callback.onRequestError(String.valueOf(response.getKey()),jsonObject.getString("msg").toString());
        }
        return null;
    }

    @Override
    String getMethod() {
        return "POST";
    }

    public void fetch(String project_id, String type, RequestCallBack<String> callback) {
        // Must come before postWithCallback, because getUrlDetail builds the path from this field.
        this.project_id = project_id;
        postWithCallback(callback,type);
    }
}
