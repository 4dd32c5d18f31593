/*
 * Sends a GET request that approves a request to join an activity's chat and hands the parsed
 * reply to the caller's callback. fetch stores the activity id before posting because getUrlDetail
 * reads it when the path is built, so one instance holds one id at a time.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseJoinSuccess;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * 同意加入活动申请
 */
public class ProtocolJoinPassForActivity extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolJoinPassForActivity";

    public ProtocolJoinPassForActivity(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // No body or query fields are sent; the activity id travels in the path alone.
        return new String[0];
    }

    @Override
    String getUrlDetail() {
        return "/eventJoin/chatMember/" + event_id;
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
            // The error code passed on is the result's integer key as text, while the message
            // comes from the body's msg field.
            callback.onRequestError(String.valueOf(result.getKey()), jsonObject.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }

    private String event_id;

    public void fetch(String event_id, final RequestCallBack<ResponseJoinSuccess> callack) {
        this.event_id = event_id;
        postWithCallback(callack);
    }
}
