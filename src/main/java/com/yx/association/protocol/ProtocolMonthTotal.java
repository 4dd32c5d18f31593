/*
 * Fetches a monthly total with a GET request to /bill/monthTotal, sending no fields. The reply's
 * data field is passed to the callback as a string.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * 获取每个月的金额总数
 */
public class ProtocolMonthTotal extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolMonthTotal";

    public ProtocolMonthTotal(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[0];
    }

    @Override
    String getUrlDetail() {
        return "/bill/monthTotal";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> result) {
        LogUtils.d(LOG_TAG, result.getValue());

        JSONObject jsonObject = JSON.parseObject(result.getValue());
        String monthFee;
        //200为请求成功
        if (jsonObject.getInteger("code").intValue() == CODE_SUCCESS) {
            // getString gives the data value as text whether the server sends a number or a
            // string, and null when data is absent, so the caller parses it if it needs a number.
            monthFee = jsonObject.getString("data");
            callback.onRequestSuccess(monthFee, "");
        }
        else {
            // Failure hands over the raw body as the message instead of msg.
            callback.onRequestError(String.valueOf(result.getKey()), result.getValue());
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }

    public void fetch(final RequestCallBack<String> callack) {
        postWithCallback(callack);
    }
}
