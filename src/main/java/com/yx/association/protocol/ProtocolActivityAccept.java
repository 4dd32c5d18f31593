/*
 * Approves sign-ups for an event by posting event_id and member_ids to /eventAudit/accept, then
 * reports the outcome to the callback.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

/**
 * 同意报名
 * 
 * */
public class ProtocolActivityAccept  extends YXBaseProtocol{

    private static final String LOG_TAG = "ProtocolActivityAccept";

    public ProtocolActivityAccept(Context context) {
        super(context);
    }

    public String[] getKeys() {
        return new String[] { 
                "event_id",// 活动id
                "member_ids"// 用户id
        };
    }

    @Override
    String getUrlDetail() {
        return "/eventAudit/accept";
    }

    @SuppressWarnings("unchecked")

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> result) {
        JSONObject json = JSON.parseObject(result.getValue());
        int code=json.getInteger("code");
        // On success the server message is passed as both the data and the message; on failure the
        // JSON code, not the HTTP code, becomes the error code.
        if(code==CODE_SUCCESS){
            String msg= json.getString("msg");
            callback.onRequestSuccess(msg, msg);
        }
        else{
            callback.onRequestError(String.valueOf(code), json.getString("msg"));
        }       
        return null;

    }
    @Override
    String getMethod() {
        return METHOD_POST;
    }

    /**
     * The values go on in the same order as the names in getKeys.
     */
    public void fetch(String event_id, String member_ids, RequestCallBack<String> callback) {
        postWithCallback(callback, event_id, member_ids);
    }

}
