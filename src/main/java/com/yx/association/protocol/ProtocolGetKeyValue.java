/*
 * Fetches the app's contact phone data from /appData/contact_phone with no parameters. It logs the
 * raw body and maps the nested data object to DataKeyValue for the inherited callback. Failure
 * passes the whole raw body as the message rather than msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.DataKeyValue;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * des 获取联系电话
 */
public class ProtocolGetKeyValue extends YXBaseProtocol {

    private static final String LOG_TAG = "ProtocolGetKeyValue";

    public ProtocolGetKeyValue(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[0];
    }

    @Override
    String getUrlDetail() {
        return "/appData/contact_phone";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        // Logging runs before parsing, so even a body that fails to parse is recorded under
        // LOG_TAG.
        LogUtils.d(LOG_TAG,response.getValue());
        JSONObject value= JSON.parseObject(response.getValue());
        int mCode = value.getInteger("code");
        if (CODE_SUCCESS == mCode){
            // A response without a data object throws NullPointerException on the next line.
            JSONObject data = value.getJSONObject("data");
            DataKeyValue mDataKeyValue = JSON.parseObject(data.toJSONString(), DataKeyValue.class);
            callback.onRequestSuccess(mDataKeyValue,"");
        } else {
            callback.onRequestError(String.valueOf(response.getKey()), response.getValue());
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }


    public void fetch(RequestCallBack<DataKeyValue> callback) {
        postWithCallback(callback);
    }

}
