/*
 * Fetches every community for one city with a GET to /community that sends city_code. On success
 * the reply's data object is bound to ResponseAllCommunity and passed to the callback with an
 * empty message. On failure the key of the response pair and the server's msg go to
 * onRequestError. parseResponse returns null, so the callback is the only way the caller receives
 * a result.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseAllCommunity;
import com.yx.association.http.KeyValuePair;

/***
 * 获取所有小区信息
 */
public class ProtocolGetAllCommunities extends YXBaseProtocol {
    public ProtocolGetAllCommunities(Context context) {
        super(context) ;
    }

    @Override
    public String[] getKeys() {
        return new String[]{"city_code"};
    }
    @Override
    String getUrlDetail() {
        return "/community" ;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject json = JSON.parseObject(response.getValue());
        int returnCode = json.getInteger("code");
        if (returnCode == CODE_SUCCESS) {
            JSONObject data = json.getJSONObject("data");
            // The object under data is serialized and parsed into ResponseAllCommunity. A reply
            // that has no data fails here with NullPointerException.
            ResponseAllCommunity inter = JSON.parseObject(data.toJSONString(), ResponseAllCommunity.class) ;
            this.callback.onRequestSuccess(inter, "");
        } else {
            this.callback.onRequestError(String.valueOf(response.getKey()), json.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET" ;
    }

    public void fetch(String city_code , RequestCallBack<ResponseAllCommunity> callback) {
        // The city code is the only value, and it matches the single "city_code" name.
        this.postWithCallback(callback , city_code);
    }
}
