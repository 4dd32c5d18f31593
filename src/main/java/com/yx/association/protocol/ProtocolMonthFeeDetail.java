/*
 * Fetches the bill summary for one month with a GET request to /bill/overview, sending the month
 * as its only field. The reply's data is parsed into MonthFeeDetail for the callback.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.MonthFeeDetail;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * 获取每个月的详情
 */
public class ProtocolMonthFeeDetail extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolMonthFeeDetail";

    public ProtocolMonthFeeDetail(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[]{"month"};
    }

    @Override
    String getUrlDetail() {
        return "/bill/overview";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> result) {
        LogUtils.d(LOG_TAG, result.getValue());
        JSONObject jsonObject = JSON.parseObject(result.getValue());
        MonthFeeDetail monthFeeDetail;
        //200为请求成功
        if (jsonObject.getInteger("code").intValue() == CODE_SUCCESS) {
            JSONObject data = jsonObject.getJSONObject("data");
            //获取data中的对象
            monthFeeDetail = JSON.parseObject(data.toJSONString(), MonthFeeDetail.class);
            // Success passes an empty message rather than the body's msg.
            callback.onRequestSuccess(monthFeeDetail, "");
        }
        else {
            // On failure the whole raw reply body is passed as the message, alongside the result's
            // integer key as text.
            callback.onRequestError(String.valueOf(result.getKey()), result.getValue());
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }

    public void fetch(String month, final RequestCallBack<MonthFeeDetail> callack) {
        // No id is stored on the instance, so the month value and the callback are the only
        // per-call state.
        postWithCallback(callack, month);
    }
}
