/*
 * Sends a GET to /chatMember/accept with a chat_id to accept a group chat, and reports only
 * success or failure through the callback.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

/**
 * method get
 * */
public class ProtocolAcceptGroupChat extends YXBaseProtocol{
    private static final String LOG_TAG = "ProtocolAcceptGroupChat";

    public ProtocolAcceptGroupChat(Context context) {
        super(context);
    }

    public String[] getKeys() {
        // Parameter names, matching in order the value that fetch passes on.
        return new String[] { 
                "chat_id"// group id
        };
    }

    @Override
    String getUrlDetail() {
        return "/chatMember/accept";
    }

    @SuppressWarnings("unchecked")
    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> result) {
        JSONObject json = JSON.parseObject(result.getValue());
        int code = json.getInteger("code");
        // Success carries an empty string as data along with the server message. Failure reports
        // the HTTP code from the transport, not the JSON code, and parseResponse returns null in
        // both cases.
        if(CODE_SUCCESS == code){           
            callback.onRequestSuccess("", json.getString("msg"));
            return null;
        } else{
            callback.onRequestError(String.valueOf(result.getKey()), json.getString("msg"));
            return null;
        }

    }
    @Override
    String getMethod() {
    	return METHOD_GET;
    }

    public void fetch(String chat_id, RequestCallBack<String> callback) {
        postWithCallback(callback, chat_id);
    }


}
