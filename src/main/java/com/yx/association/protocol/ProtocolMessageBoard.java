/*
 * Posts user feedback, a contact string and the message content, to the fixed /feedback path. It
 * reports success or failure to the callback without any data object.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.DataKeyValue;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * 留言反馈协议
 */
public class ProtocolMessageBoard extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolMessageBoard";

    public ProtocolMessageBoard(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[]{"contact", "content"};
    }

    @Override
    String getUrlDetail() {
        return "/feedback";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> result) {
        LogUtils.d(LOG_TAG, result.getValue());
        JSONObject jsonObject = JSON.parseObject(result.getValue());
        if (jsonObject.getInteger("code").intValue() == CODE_SUCCESS) {
            // Success passes null and an empty message, so the DataKeyValue type of the callback
            // is never filled by this class.
            callback.onRequestSuccess(null, "");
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

    public void fetch(String contact, String content, final RequestCallBack<DataKeyValue> callback) {
        // The callback is set separately, then post sends contact and content in the same order as
        // getKeys.
        setCallback(callback);
        post(contact, content);
    }
}
