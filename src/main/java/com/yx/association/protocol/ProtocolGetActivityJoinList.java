/*
 * Loads a page of sign-ups with a GET to /eventJoin, filtered by event and status. fetch forwards
 * four values (page, page size, event id and status) to postWithCallback in the order getKeys
 * names them. A success binds the reply's data object to ResponseActivityJoin and passes it with
 * msg. A failure passes the key of the response pair and msg to onRequestError.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseActivityJoin;
import com.yx.association.http.KeyValuePair;

// 获取 报名列表
public class ProtocolGetActivityJoinList extends YXBaseProtocol {
    private final static String LOG_TAG  = "ProtocolGetActivityJoinList";
    public ProtocolGetActivityJoinList(Context context) {
        super(context) ;
    }

    @Override
    public String[] getKeys() {
        // fetch's second argument, named page_num, is passed second, which is the position where
        // this list has page_size.
        return new String[]{"page","page_size","event_id","status"};
    }

    @Override
    String getUrlDetail() {
        return "/eventJoin" ;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject json = JSON.parseObject(response.getValue());
        int returnCode = json.getInteger("code");
        if (returnCode == CODE_SUCCESS) {
            ResponseActivityJoin activityJoin = new ResponseActivityJoin();
            JSONObject data = json.getJSONObject("data");
            // data is serialized and parsed again into ResponseActivityJoin. A reply without data
            // throws NullPointerException at this step.
            activityJoin = JSON.parseObject(data.toJSONString(), ResponseActivityJoin.class);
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

    public void fetch(String page,String page_num,String event_id,String status, RequestCallBack<ResponseActivityJoin> callback) {
        // Values are passed in the same order as the names in getKeys, so the two lists must
        // change together.
        this.postWithCallback(callback,page,page_num,event_id,status);
    }
}
