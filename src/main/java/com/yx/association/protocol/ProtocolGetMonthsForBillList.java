/*
 * Fetches bill months from /bill/months with no parameters, logs the raw body, and maps the whole
 * body to MonthsForBill for the inherited callback.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.MonthsForBill;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * des 查看账单月份
 */
public class ProtocolGetMonthsForBillList extends YXBaseProtocol {

    private static final String LOG_TAG = "ProtocolGetMonthsForBillList";

    public ProtocolGetMonthsForBillList(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // An empty array means the request has no parameters, which matches fetch passing only the
        // callback.
        return new String[]{};
    }

    @Override
    String getUrlDetail() {
        return "/bill/months";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        LogUtils.d(LOG_TAG,response.getValue());
        JSONObject value = JSON.parseObject(response.getValue());
        int mCode = value.getInteger("code");
        if (CODE_SUCCESS == mCode) {
            // The whole body is mapped rather than a data field, so MonthsForBill reads its fields
            // from the top level.
            MonthsForBill mMonthsForBill = JSON.parseObject(value.toJSONString(), MonthsForBill.class);
            callback.onRequestSuccess(mMonthsForBill, "");
        } else {
            // Failure passes the key of the response pair as the code and msg as the text, while
            // success passes an empty message.
            callback.onRequestError(String.valueOf(response.getKey()), value.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }


    public void fetch(RequestCallBack<MonthsForBill> callback) {
        postWithCallback(callback);
    }

}
