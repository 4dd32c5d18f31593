/*
 * Loads the bridge home page with a GET to /bridge that has no parameters. On success the reply's
 * data object is bound to ResponseBridgeList and passed to the callback together with the server's
 * msg. Otherwise the key of the response pair and msg go to onRequestError. parseResponse returns
 * null, so the caller gets results only through the callback.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseBridgeList;
import com.yx.association.http.KeyValuePair;

// 获取桥主页
public class ProtocolGetBridgeHome extends YXBaseProtocol {
    public ProtocolGetBridgeHome(Context context) {
        super(context) ;
    }

    @Override
    public String[] getKeys() {
        return new String[0];
    }

    @Override
    String getUrlDetail() {
        return "/bridge" ;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject json = JSON.parseObject(response.getValue());
        int returnCode = json.getInteger("code");
        if (returnCode == CODE_SUCCESS) {
            ResponseBridgeList activityJoin = new ResponseBridgeList();
            JSONObject data = json.getJSONObject("data");
            // data is serialized and parsed again into ResponseBridgeList. A reply without data
            // throws NullPointerException at this step.
            activityJoin = JSON.parseObject(data.toJSONString(), ResponseBridgeList.class);
            this.callback.onRequestSuccess(activityJoin, json.getString("msg"));
        } else {
            this.callback.onRequestError(String.valueOf(response.getKey()), json.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET" ;
    }

    public void fetch(RequestCallBack<ResponseBridgeList> callback) {
        // Only the callback is passed, which matches the empty key list.
        this.postWithCallback(callback);
    }
}
