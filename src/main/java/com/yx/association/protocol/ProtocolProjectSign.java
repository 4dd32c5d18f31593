/*
 * Signs the user up for a project station by POSTing project_id to /projectJoin. parseResponse
 * logs the body. On a success code it binds the data object to ResponseProjectSign and passes it
 * on with an empty message; otherwise it reports the response pair's key and the server message.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseProjectSign;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * 报名项目站
 */

public class ProtocolProjectSign extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolProjectSign";
    public ProtocolProjectSign(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[]{
                "project_id"
        };

    }

    @Override
    String getUrlDetail() {
        // ProtocolProjectSignList uses this same path with GET, so the method is the only
        // difference between joining and listing applications.
        return "/projectJoin";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        LogUtils.d(LOG_TAG, response.getValue());
        JSONObject jsonObject = JSON.parseObject(response.getValue());
        int code = jsonObject.getInteger("code");
        if (code == CODE_SUCCESS) {
            JSONObject data = jsonObject.getJSONObject("data");
            ResponseProjectSign projectSign =	JSON.parseObject(data.toJSONString(), ResponseProjectSign.class);

            callback.onRequestSuccess(projectSign, "");
        } else {
            callback.onRequestError(String.valueOf(response.getKey()), jsonObject.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "POST";
    }

    public void fetch(String project_id, RequestCallBack<ResponseProjectSign> callback) {
        postWithCallback(callback, project_id);
    }
}
