/*
 * Sends community invitations with a POST to /community/invite, passing cids and member_id. No
 * result bean is built: success yields null with the server's msg, and failure yields the pair key
 * as text with msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

public class ProtocolInviteJoinCommunity extends YXBaseProtocol {
    public ProtocolInviteJoinCommunity(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        String[] strings = { "cids" , "member_id"} ;
        return strings;
    }

    @Override
    String getUrlDetail() {
        return "/community/invite";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> pair) {
        JSONObject jo=JSONObject.parseObject(pair.getValue());
        if(jo.getInteger("code")==CODE_SUCCESS)
        {
            callback.onRequestSuccess(null,jo.getString("msg"));
        }else{
            callback.onRequestError(String.valueOf(pair.getKey()), jo.getString("msg").toString());
        }

        return null;
    }
    @Override
    String getMethod() {
        return "POST";
    }

    /**
     * The callback is typed as Object, but the success path passes only null.
     */
    public void fetch(String cids, String member_id,RequestCallBack<Object> callback) {
        postWithCallback(callback,cids,member_id);
    }
}
