/*
 * Fetches the city list from /city with no request parameters and maps the whole JSON body, not
 * just its data field, to ResponseCitiesList. The msg field travels with the result on success and
 * is the error text otherwise.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseCitiesList;
import com.yx.association.http.KeyValuePair;

public class ProtocolGetInterworkDistricts extends YXBaseProtocol {

    public ProtocolGetInterworkDistricts(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // An empty array keeps the request free of parameters, which matches fetch passing only
        // the callback.
        return new String[0];
    }

    @Override
    String getUrlDetail() {
        return "/city";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject value= JSON.parseObject(response.getValue());
        // A body lacking a code field throws NullPointerException when the value is unboxed to
        // int.
        int mCode = value.getInteger("code");
        if (CODE_SUCCESS == mCode){
            ResponseCitiesList mResponseCitiesList = new ResponseCitiesList();
            mResponseCitiesList = JSON.parseObject(value.toJSONString(), ResponseCitiesList.class);
            callback.onRequestSuccess(mResponseCitiesList,value.getString("msg"));
        } else {
            callback.onRequestError(String.valueOf(response.getKey()), value.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }

    public void fetch(RequestCallBack<ResponseCitiesList> callback) {
        postWithCallback(callback);
    }
}
