/*
 * Fetches the fixed community shown on first entry, using a GET to /community/enter with no
 * parameters. Unlike most sibling protocols, parseResponse binds the whole reply, code and msg
 * included, to ResponseFixedChatRoom rather than only its data object, and passes it to the
 * callback with msg. A non-success code sends the key of the response pair and msg to
 * onRequestError.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseFixedChatRoom;
import com.yx.association.http.KeyValuePair;

// 首次进入显示固定小区
public class ProtocolFirstEnter extends YXBaseProtocol {
    private final static String LOG_TAG  = "ProtocolFirstEnter";
    public ProtocolFirstEnter(Context context) {
        super(context) ;
    }

    @Override
    public String[] getKeys() {
        // The empty array means the request declares no named parameters.
        return new String[0];
    }

    @Override
    String getUrlDetail() {
        return "/community/enter" ;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject json = JSON.parseObject(response.getValue());
        int returnCode = json.getInteger("code");
        if (returnCode == CODE_SUCCESS) {
            ResponseFixedChatRoom fixChatRoom = new ResponseFixedChatRoom();
            // The whole json is parsed again here, so ResponseFixedChatRoom has to model the
            // top-level fields, not just data. This result replaces the object created on the line
            // above.
            fixChatRoom = JSON.parseObject(json.toJSONString() , ResponseFixedChatRoom.class);
            this.callback.onRequestSuccess(fixChatRoom, json.getString("msg"));
        } else {
            this.callback.onRequestError(String.valueOf(response.getKey()), json.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET" ;
    }

    public void fetch(RequestCallBack<ResponseFixedChatRoom> callback) {
        // No values follow the callback, which matches the empty key list.
        this.postWithCallback(callback);
    }
}
