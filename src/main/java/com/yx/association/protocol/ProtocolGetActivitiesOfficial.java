/*
 * Loads one page of official activities with a GET to /event/official, sending only the page
 * value. parseResponse reads the body's code. On success it binds the data object to the same
 * ResponseActivitiesList type used for the general list and passes it with an empty message.
 * Otherwise it reports the key of the response pair and msg through onRequestError. Results reach
 * the caller only through the callback, because parseResponse returns null.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseActivitiesList;
import com.yx.association.http.KeyValuePair;

// 获取官方活动列表
public class ProtocolGetActivitiesOfficial extends YXBaseProtocol {
    private final static String LOG_TAG  = "ProtocolGetActivitiesOfficial";
    public ProtocolGetActivitiesOfficial(Context context) {
        super(context) ;
    }

    @Override
    public String[] getKeys() {
        // This single name pairs with the one value that fetch passes.
        return new String[]{"page"};
    }

    @Override
    String getUrlDetail() {
        return "/event/official" ;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject json = JSON.parseObject(response.getValue());
        int returnCode = json.getInteger("code");
        if (returnCode == CODE_SUCCESS) {
            ResponseActivitiesList activitiesList = new ResponseActivitiesList();
            JSONObject data = json.getJSONObject("data");
            // The fields under data must match those of ResponseActivitiesList for the binding to
            // fill them; data is serialized to text first so it can be parsed into that type.
            activitiesList = JSON.parseObject(data.toJSONString(), ResponseActivitiesList.class);
            this.callback.onRequestSuccess(activitiesList, "");
        } else {
            this.callback.onRequestError(String.valueOf(response.getKey()), json.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET" ;
    }

    public void fetch(String page , RequestCallBack<ResponseActivitiesList> callback) {
        // The page is passed as text, unchanged.
        this.postWithCallback(callback,page);
    }
}
