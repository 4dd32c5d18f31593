/*
 * Loads message history for one chat. fetch stores chat_id so that getUrlDetail builds
 * /chatMessage/{chat_id}, and it sends last_msg_id as the only parameter. The whole body is mapped
 * to MessageUnReadHistory, the same type the unread-message request uses, and msg goes with both
 * success and failure.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;
import com.yx.association.receiver.MessageUnReadHistory;

/**
 * des 聊天记录
 */
public class ProtocolGetMessageHistory extends YXBaseProtocol {

    private static final String LOG_TAG = "ProtocolGetChatRoomMessageHistory";
    /**
     * Only fetch sets this field, so the path reads /chatMessage/null if it is built before a
     * fetch.
     */
    private String chat_id;

    public ProtocolGetMessageHistory(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[]{"last_msg_id"};
    }

    @Override
    String getUrlDetail() {
        return "/chatMessage/" + chat_id;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject value = JSON.parseObject(response.getValue());
        int mCode = value.getInteger("code");
        if (CODE_SUCCESS == mCode) {
            MessageUnReadHistory mResponseMessageHistory = new MessageUnReadHistory();
            mResponseMessageHistory = JSON.parseObject(value.toJSONString(), MessageUnReadHistory
                    .class);
            callback.onRequestSuccess(mResponseMessageHistory, value.getString("msg"));
        } else {
            callback.onRequestError(String.valueOf(response.getKey()), value.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }


    public void fetch(String chat_id, String last_msg_id, RequestCallBack<MessageUnReadHistory>
            callback) {
        // Assigned before postWithCallback so that the path carries this chat's id; chat_id itself
        // is not sent as a parameter.
        this.chat_id = chat_id;
        postWithCallback(callback, last_msg_id);
    }


}
