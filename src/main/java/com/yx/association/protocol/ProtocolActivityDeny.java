/*
 * Rejects sign-ups for an event by posting event_id and member_ids to /eventAudit/refuse, then
 * reports the outcome to the callback.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

/**
 * 拒绝报名
 * 
 * */
public class ProtocolActivityDeny  extends YXBaseProtocol{
    private static final String LOG_TAG = "ProtocolActivityDeny";

    public ProtocolActivityDeny(Context context) {
        super(context);
    }

    public String[] getKeys() {
        return new String[] { 
                "event_id",//活动id
                "member_ids"//用户id
        };
    }

    @Override
    String getUrlDetail() {
        return "/eventAudit/refuse";
    }

    @SuppressWarnings("unchecked")

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> result) {
        JSONObject json = JSON.parseObject(result.getValue());
        int code=json.getInteger("code");
        // Success passes the server message as both the data and the message; failure uses the
        // JSON code as the error code.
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
     * event_id and member_ids go on in the order listed by getKeys.
     */
    public void fetch(String event_id, String member_ids, RequestCallBack<String> callback) {
        postWithCallback(callback, event_id, member_ids);
    }

}
