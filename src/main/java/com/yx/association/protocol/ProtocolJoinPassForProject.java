/*
 * Sends a GET request that approves a request to join an investment project's chat and passes the
 * parsed ResponseJoinSuccess to the callback. fetch must store the project id first, since
 * getUrlDetail reads it to build the path.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseJoinSuccess;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * 同意加入投资项目申请
 */
public class ProtocolJoinPassForProject extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolJoinPassForProject";

    public ProtocolJoinPassForProject(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // Nothing is sent as a field; the project id is carried in the path only.
        return new String[0];
    }

    @Override
    String getUrlDetail() {
        return "/projectJoin/chatMember/" + project_id;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> result) {
        LogUtils.d(LOG_TAG, result.getValue());
        JSONObject jsonObject = JSON.parseObject(result.getValue());
        ResponseJoinSuccess success;
        if (jsonObject.getInteger("code") == CODE_SUCCESS) {
            JSONObject data = jsonObject.getJSONObject("data");
            //获取data中的对象
            success = JSON.parseObject(data.toJSONString(), ResponseJoinSuccess.class);
            callback.onRequestSuccess(success, jsonObject.getString("msg"));
        }
        else {
            callback.onRequestError(String.valueOf(result.getKey()), jsonObject.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }

    private String project_id;

    public void fetch(String project_id, final RequestCallBack<ResponseJoinSuccess> callack) {
        // A second fetch on the same instance overwrites this id before its own request is built.
        this.project_id = project_id;
        postWithCallback(callack);
    }
}
