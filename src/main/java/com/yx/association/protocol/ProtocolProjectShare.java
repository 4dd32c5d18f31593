/*
 * Shares a project into a chat by POSTing chat_id, project_id and cids to /projectChat. On a
 * success code parseResponse binds the data object to MessageInfoExtras and passes it on with the
 * server message. Otherwise the callback gets the response pair's key and that message.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;
import com.yx.association.receiver.MessageInfoExtras;

/**
 * 分享项目接口
 */

public class ProtocolProjectShare extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolProjectShare";
    public ProtocolProjectShare(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[]{
                "chat_id", "project_id", "cids"
        };
    }

    @Override
    String getUrlDetail() {
        return "/projectChat";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        LogUtils.d(LOG_TAG, response.getValue());
        JSONObject jsonObject = JSON.parseObject(response.getValue());
        int code = jsonObject.getInteger("code");
        if (code == CODE_SUCCESS) {
            JSONObject data = jsonObject.getJSONObject("data");
            MessageInfoExtras extras = new MessageInfoExtras();
            extras =	JSON.parseObject(data.toJSONString(), MessageInfoExtras.class);
            // Unlike the read protocols, the success path forwards the server's msg rather than an
            // empty string.
            callback.onRequestSuccess(extras, jsonObject.getString("msg"));
        } else {
            callback.onRequestError(String.valueOf(response.getKey()), jsonObject.getString("msg").toString());
        }
        return null;
    }

    @Override
    String getMethod() {
        return "POST";
    }

    public void fetch(String chat_id, String project_id, String cids, RequestCallBack<MessageInfoExtras> callback) {
        // Arguments are passed in the same order as the names in getKeys.
        postWithCallback(callback, chat_id, project_id, cids);
    }
}
