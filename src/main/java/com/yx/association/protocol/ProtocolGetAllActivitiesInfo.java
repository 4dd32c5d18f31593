/*
 * Fetches activity statistics with a GET to /event/stat that has no parameters. On success it
 * binds the reply's data object to ActivityState and hands it to the callback with an empty
 * message. A non-success code sends the key of the response pair and the server's msg to
 * onRequestError. Results reach the caller only through the callback.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ActivityState;
import com.yx.association.http.KeyValuePair;

// 获取活动统计信息
public class ProtocolGetAllActivitiesInfo extends YXBaseProtocol {
    private final static String LOG_TAG  = "ProtocolGetAllActivitiesInfo";
    public ProtocolGetAllActivitiesInfo(Context context) {
        super(context) ;
    }

    @Override
    public String[] getKeys() {
        // This returns null instead of the empty array that the other parameterless protocols here
        // return. No names are declared either way, and fetch passes no values.
        return null;
    }

    @Override
    String getUrlDetail() {
        return "/event/stat" ;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject json = JSON.parseObject(response.getValue());
        int returnCode = json.getInteger("code");
        if (returnCode == CODE_SUCCESS) {
            ActivityState actStat = new ActivityState();
            JSONObject data = json.getJSONObject("data");
            // data is turned into text and bound onto ActivityState. A reply without data throws
            // NullPointerException here.
            actStat = JSON.parseObject(data.toJSONString(), ActivityState.class);
            this.callback.onRequestSuccess(actStat, "");
        }else {
            this.callback.onRequestError(String.valueOf(response.getKey()), json.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET" ;
    }

    public void fetch(RequestCallBack<ActivityState> callback) {
        // Only the callback is passed, because there are no named parameters.
        this.postWithCallback(callback);
    }
}
