/*
 * Updates a member's settings in one chat, namely nickname, is_push and is_save, by posting them
 * with a _method of PUT. The path holds the chat id that fetch stores before posting. The callback
 * receives the server message on success and no data.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * 修改群昵称和免打扰状态
 */
public class ProtocolModifyChatRoomPushAndNick extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolModifyChatRoomPushAndNick";

    public ProtocolModifyChatRoomPushAndNick(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // The four values in fetch line up with these names; is_push and is_save are sent as
        // strings exactly as the caller gives them.
        return new String[]{"nickname", "is_push", "is_save", "_method"};
    }

    @Override
    String getUrlDetail() {
        return "/memberChat/" + chat_id;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> result) {
        LogUtils.d(LOG_TAG, result.getValue());
        JSONObject jsonObject = JSON.parseObject(result.getValue());
        // intValue throws NullPointerException if the reply lacks a code field.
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

    private String chat_id;

    public void fetch(String chat_id, String nickname, String is_push, String is_save, final RequestCallBack<Object> callback) {
        this.chat_id = chat_id;
        postWithCallback(callback, nickname, is_push, is_save, "PUT");
    }
}
