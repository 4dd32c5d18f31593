/*
 * Fetches unread messages from /message/unread, sending last_message_id as the single parameter.
 * It maps the whole body to MessageUnReadHistory for the inherited callback, with msg on both
 * outcomes.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;
import com.yx.association.receiver.MessageUnReadHistory;

/**
 * des 获取未读消息
 */
public class ProtocolGetMessageUnRead extends YXBaseProtocol {

    private static final String LOG_TAG = "ProtocolGetMessageHsitory";

    public ProtocolGetMessageUnRead(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // The key is last_message_id, unlike the history request's last_msg_id, so the two names
        // are not interchangeable.
        return new String[]{"last_message_id"};
    }

    @Override
    String getUrlDetail() {
        return "/message/unread";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject value = JSON.parseObject(response.getValue());
        int mCode = value.getInteger("code");
        if (CODE_SUCCESS == mCode) {
            MessageUnReadHistory mMessageUnReadHistory = new MessageUnReadHistory();
            // The whole body, including code and msg, is mapped, so MessageUnReadHistory reads its
            // fields from the top level.
            mMessageUnReadHistory = JSON.parseObject(value.toJSONString(),
                    MessageUnReadHistory.class);
            callback.onRequestSuccess(mMessageUnReadHistory, value.getString("msg"));
        } else {
            callback.onRequestError(String.valueOf(response.getKey()), value.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }


    public void fetch(String last_message_id, RequestCallBack<MessageUnReadHistory> callback) {
        postWithCallback(callback, last_message_id);
    }


}
