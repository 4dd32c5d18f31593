/*
 * Requests a page of emoji data from /emoji, sending page and time in the order getKeys names
 * them, and delivers the parsed result to the inherited callback. Only the nested data object is
 * mapped to ResponseEmothins. The top-level msg goes with the result on success and is the error
 * text on failure.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseEmothins;
import com.yx.association.http.KeyValuePair;

public class ProtocolGetEmotions extends YXBaseProtocol {

    public ProtocolGetEmotions(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[]{"page", "time"};
    }

    @Override
    String getUrlDetail() {
        return "/emoji";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject value= JSON.parseObject(response.getValue());
        int mCode = value.getInteger("code");
        if (CODE_SUCCESS == mCode){
            ResponseEmothins mResponseEmotions = new ResponseEmothins();
            // Fields at the top level of the body never reach ResponseEmothins, and a missing data
            // object throws NullPointerException on toJSONString.
            JSONObject data = value.getJSONObject("data");
            mResponseEmotions = JSON.parseObject(data.toJSONString(), ResponseEmothins.class);
            callback.onRequestSuccess(mResponseEmotions,value.getString("msg"));
        } else {
            callback.onRequestError(String.valueOf(response.getKey()), value.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }


    public void fetch(String page, String time, RequestCallBack<ResponseEmothins> callback) {
        postWithCallback(callback, page,time);
    }


}
