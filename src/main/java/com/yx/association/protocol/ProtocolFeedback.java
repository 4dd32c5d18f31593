/*
 * Submits user feedback text and a contact as a POST to /feedback. fetch first registers the
 * callback with setCallback and then calls post, because parseResponse reports through that
 * callback. A success passes null data with the server's msg; a failure passes the key of the
 * response pair together with msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/***
 * 意见反馈
 */
public class ProtocolFeedback extends YXBaseProtocol {
    public ProtocolFeedback(Context context) {
        super(context) ;
    }

    @Override
    public String[] getKeys() {
        return new String[]{"content", "contact"};
    }

    private final static String LOG_TAG = "ProtocolFeedback";
    @Override
    String getUrlDetail() {
        return "/feedback" ;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        LogUtils.d(LOG_TAG , response.getValue());
        JSONObject obj = JSON.parseObject(response.getValue());
        int code = obj.getInteger("code");
        if (CODE_SUCCESS == code){
            callback.onRequestSuccess(null , obj.getString("msg"));
        }else {
            callback.onRequestError(String.valueOf(response.getKey()) , obj.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "POST" ;
    }

    public void fetch(String content, String contact,
                      RequestCallBack<Object> callback) {
        // This must come before post, or parseResponse has no callback to report to.
        this.setCallback(callback) ;
        // content and contact are passed in the order getKeys lists them.
        this.post(content, contact);
    }
}
