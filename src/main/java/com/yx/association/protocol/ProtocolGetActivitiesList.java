/*
 * Loads one page of activities with a GET to /event, filtered by category, date condition,
 * community, type and keyword. fetch passes its six filters and the page to postWithCallback in
 * the order getKeys lists them. On success parseResponse binds the reply's data object to
 * ResponseActivitiesList and hands it to the callback with an empty message. Otherwise the key of
 * the response pair and the server's msg go to onRequestError.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseActivitiesList;
import com.yx.association.http.KeyValuePair;

// 获取活动列表
public class ProtocolGetActivitiesList extends YXBaseProtocol {
    private final static String LOG_TAG  = "ProtocolGetActivitiesList";
    public ProtocolGetActivitiesList(Context context) {
        super(context) ;
    }

    @Override
    public String[] getKeys() {
        // There are six names here, and fetch passes six values in this same order, so the two
        // must change together.
        return new String[]{"category","date_condition","community","type","keyword","page"};
    }

    @Override
    String getUrlDetail() {
        return "/event" ;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject json = JSON.parseObject(response.getValue());
        int returnCode = json.getInteger("code");
        if (returnCode == CODE_SUCCESS) {
            ResponseActivitiesList activitiesList = new ResponseActivitiesList();
            JSONObject data = json.getJSONObject("data");
            // data is turned back into text so fastjson can bind it onto the list type. A reply
            // without data fails here with NullPointerException.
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

    public void fetch(String category,String date_condition,String community,String type,String keyword,String page,RequestCallBack<ResponseActivitiesList> callback) {
        // Every filter, page included, is passed as a String exactly as the caller gave it.
        this.postWithCallback(callback,category,date_condition,community,type,keyword,page);
    }
}
