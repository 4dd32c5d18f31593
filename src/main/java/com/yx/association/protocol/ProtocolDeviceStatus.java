/*
 * Reports a device status change to /auth/change as a GET that carries status and last_message_id.
 * fetch hands both values to postWithCallback in the order getKeys names them. parseResponse logs
 * the raw reply and reads the body's code. On success it passes msg to onRequestSuccess as the
 * result; otherwise it passes that code and msg to onRequestError.
 */
package com.yx.association.protocol;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

public class ProtocolDeviceStatus extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolDeviceStatus";
    public ProtocolDeviceStatus(Context context) {
        super(context) ;
    }

    @Override
    public String[] getKeys() {
        return new String[]{"status", "last_message_id"};
    }

    @Override
    String getUrlDetail() {
        return "/auth/change" ;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer,
            String> response) {
        Log.d("ProtocolBindBaiduPush", response.getValue());
        JSONObject json = JSON.parseObject(response.getValue());
        // If the reply has no code, getInteger returns null, and unboxing it into int throws
        // NullPointerException.
        int returnCode = json.getInteger("code");
        if (returnCode == CODE_SUCCESS) {
            String msgOK = json.getString("msg");
            // Here msg is the result object and the message argument is empty, the reverse of the
            // protocols that report success with null data.
            callback.onRequestSuccess(msgOK, "");
        } else {
            // Unlike its sibling protocols, this reports the body's code as the error code rather
            // than the key of the response pair.
            callback.onRequestError(String.valueOf(returnCode), json.getString("msg"));
        }
        return null;
    }
    @Override
    String getMethod() {
        return "GET" ;
    }

    public void fetch(String status , String last_message_id , RequestCallBack<String> callback) {
        postWithCallback(callback , status ,last_message_id);
    }
}
