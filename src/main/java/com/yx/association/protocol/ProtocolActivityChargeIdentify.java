/*
 * Lets the publisher act on their own event with a POST to /event/handle/{event_id}, the action
 * given in type, and reports success with no data.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

/**
 * 发布人对他的活动进行处理
 * POST /event/handle/{event_id}
 * */
public class ProtocolActivityChargeIdentify  extends YXBaseProtocol{

    public ProtocolActivityChargeIdentify(Context context) {
        super(context);
    }

    public String[] getKeys() {
        return new String[] {
            "type" // 处理类型
        };
    }

    /**
     * Assigned in fetch before posting because getUrlDetail builds the path from it.
     */
    private String event_id;
    @Override
    String getUrlDetail() {
        return "/event/handle"+"/"+event_id;
    }

    @SuppressWarnings("unchecked")
    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> result) {
        JSONObject json = JSON.parseObject(result.getValue());
        // Success sends null data and the server message; failure sends the HTTP code with the
        // message.
        if(json.getInteger("code")==CODE_SUCCESS){
            
            callback.onRequestSuccess(null, json.getString("msg"));
            return null;
        }
        else{
            callback.onRequestError(String.valueOf(result.getKey()), json.getString("msg").toString());
            return null;
        }

    }
    @Override
    String getMethod() {
        return METHOD_POST;
    }

    public void fetch(String event_id,String type,RequestCallBack<String> callback) {
        this.event_id=event_id;
        postWithCallback(callback, type);
    }

}
