/*
 * Renames a chat group and changes its logo. fetch stores the chat id for the /chat/ path and
 * sends name, logo_id and a _method of PUT in a POST request. Success passes no data, only the
 * server message.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * 修改群组名称和图标
 */
public class ProtocolModifyChatRoomLogoAndName extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolModifyChatRoomInfo";

    public ProtocolModifyChatRoomLogoAndName(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // This order matches the values passed in fetch: name, logo_id, then the PUT value.
        return new String[]{"name", "logo_id", "_method"};
    }

    @Override
    String getUrlDetail() {
        return "/chat/" + chat_id;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> result) {
        LogUtils.d(LOG_TAG, result.getValue());
        JSONObject jsonObject = JSON.parseObject(result.getValue());
        if (jsonObject.getInteger("code").intValue() == CODE_SUCCESS) {
            callback.onRequestSuccess(null, jsonObject.getString("msg"));
        }
        else {
            // On failure the code given is the result's integer key as text, and the message comes
            // from the body's msg.
            callback.onRequestError(String.valueOf(result.getKey()), jsonObject.getString("msg").toString());
        }
        return null;
    }

    @Override
    String getMethod() {
        return "POST";
    }

    private String chat_id;

    public void fetch(String chat_id, String name, String logo_id, final RequestCallBack<Object> callback) {
        this.chat_id = chat_id;
        postWithCallback(callback, name, logo_id, "PUT");
    }
}
