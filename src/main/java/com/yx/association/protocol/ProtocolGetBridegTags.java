/*
 * Fetches hot tags with a GET to /hotTag that has no parameters. Like the first-entry protocol, it
 * binds the whole reply, not just data, to ResponseBridgeTags and passes it to the callback with
 * msg. On a non-success code, msg goes to onRequestError together with the key of the response
 * pair.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseBridgeTags;
import com.yx.association.http.KeyValuePair;

// 获取标签
public class ProtocolGetBridegTags extends YXBaseProtocol {
    public ProtocolGetBridegTags(Context context) {
        super(context) ;
    }

    @Override
    public String[] getKeys() {
        return new String[0];
    }

    @Override
    String getUrlDetail() {
        return "/hotTag" ;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject json = JSON.parseObject(response.getValue());
        int returnCode = json.getInteger("code");
        if (returnCode == CODE_SUCCESS) {
            ResponseBridgeTags bridgeList = new ResponseBridgeTags();
            // The top-level json is parsed again, so ResponseBridgeTags must model the outer
            // fields. The object created on the line above is replaced.
            bridgeList = JSON.parseObject(json.toJSONString(), ResponseBridgeTags.class);
            this.callback.onRequestSuccess(bridgeList, json.getString("msg"));
        } else {
            // getString already returns text, so toString returns the same text. A reply without
            // msg throws NullPointerException here instead of passing null.
            this.callback.onRequestError(String.valueOf(response.getKey()), json.getString("msg").toString());
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET" ;
    }

    public void fetch(RequestCallBack<ResponseBridgeTags> callback) {
        this.postWithCallback(callback);
    }
}
