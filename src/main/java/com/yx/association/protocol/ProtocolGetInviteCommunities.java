/*
 * Loads the member's community list from /member/communities with no parameters and maps the whole
 * body to ResponseInviteCommunities for the inherited callback. Success carries an empty message.
 * Failure carries the key of the response pair as the code and the whole raw body as the message.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseInviteCommunities;
import com.yx.association.http.KeyValuePair;

public class ProtocolGetInviteCommunities extends YXBaseProtocol {

    public ProtocolGetInviteCommunities(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[0];
    }

    @Override
    String getUrlDetail() {
        return "/member/communities";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject value= JSON.parseObject(response.getValue());
        int mCode = value.getInteger("code");
        if (CODE_SUCCESS == mCode){
            ResponseInviteCommunities mResponseInviteCommunities = new ResponseInviteCommunities();
            // The entire body, including code and msg, is mapped, so ResponseInviteCommunities
            // reads its fields from the top level.
            mResponseInviteCommunities = JSON.parseObject(value.toJSONString(),
                    ResponseInviteCommunities.class);
            callback.onRequestSuccess(mResponseInviteCommunities,"");
        } else {
            callback.onRequestError(String.valueOf(response.getKey()), response.getValue());
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }


    public void fetch(RequestCallBack<ResponseInviteCommunities> callback) {
        postWithCallback(callback);
    }

}
