/*
 * Loads the detail of one bridge with a GET to /bridge/<bridge_id>. The id travels only in the
 * path, because getKeys is empty and fetch passes no values. On success the reply's data object is
 * bound to BridgeInfo and passed with msg. On failure the key of the response pair and msg go to
 * onRequestError.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.BridgeInfo;
import com.yx.association.http.KeyValuePair;

// 获取桥详情
public class ProtocolGetBridgeInfoDetail extends YXBaseProtocol {
    public ProtocolGetBridgeInfoDetail(Context context) {
        super(context) ;
    }

    @Override
    public String[] getKeys() {
        return new String[0];
    }

    /**
     * Each fetch overwrites this. For example, with the id "7" the path becomes "/bridge/7", and
     * an unset id gives "/bridge/null".
     */
    private String bridge_id;
    @Override
    String getUrlDetail() {
        return "/bridge/"+bridge_id ;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject json = JSON.parseObject(response.getValue());
        int returnCode = json.getInteger("code");
        if (returnCode == CODE_SUCCESS) {
            BridgeInfo bridge = new BridgeInfo();
            JSONObject data = json.getJSONObject("data");
            bridge = JSON.parseObject(data.toJSONString(), BridgeInfo.class);
            this.callback.onRequestSuccess(bridge, json.getString("msg"));
        } else {
            this.callback.onRequestError(String.valueOf(response.getKey()), json.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET" ;
    }

    public void fetch(String bridge_id , RequestCallBack<BridgeInfo> callback) {
        // The id must be stored before the request starts so that getUrlDetail builds the path
        // with it.
        this.bridge_id = bridge_id ;
        this.postWithCallback(callback);
    }
}
