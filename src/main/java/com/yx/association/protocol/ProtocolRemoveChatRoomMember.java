/*
 * Removes members from a chat by POSTing member_ids to /chatMember/<chat_id> with the _method
 * field fixed to DELETE. fetch stores chat_id for the path first. On success parseResponse gives
 * the callback a null result and an empty message; otherwise it gives the response pair's key and
 * the server message.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * 移除群成员
 */

public class ProtocolRemoveChatRoomMember extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolRemoveChatRoomMember";

    private String chat_id;
    public ProtocolRemoveChatRoomMember(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[]{
                "member_ids", "_method"
        };
    }

    @Override
    String getUrlDetail() {
        return "/chatMember/"+chat_id;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        LogUtils.d(LOG_TAG, response.getValue());
        JSONObject jsonObject = JSON.parseObject(response.getValue());
        int code = jsonObject.getInteger("code");
        if (code == CODE_SUCCESS) {
            callback.onRequestSuccess(null, "");
        } else {
            callback.onRequestError(String.valueOf(response.getKey()), jsonObject.getString("msg").toString());
        }
        return null;
    }

    @Override
    String getMethod() {
        return "POST";
    }

    public void fetch(String chat_id, String member_ids, RequestCallBack<Object> callback) {
        this.chat_id = chat_id;
        // The request goes out as POST while the DELETE literal travels as the _method form value,
        // after member_ids as getKeys orders them.
        postWithCallback(callback, member_ids, "DELETE");
    }
}
