/*
 * Loads the details of one bill by GET, with the bill id placed in the path rather than sent as a
 * parameter. fetch stores the id in a field and then starts the request, so getUrlDetail can build
 * "/bill/" plus that id. The raw body is logged first. The data object then becomes a
 * ChargeInfoDetail passed to the callback, or the msg goes to onRequestError.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ChargeInfoDetail;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * 查看某个缴费单详情
 *         code值为200 代表成功
 */
public class ProtocolGetChargeBillDetail extends YXBaseProtocol {

    private static final String LOG_TAG = "ProtocolGetChargeBillDetail";

    public ProtocolGetChargeBillDetail(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // The list is empty because the only input travels in the URL path.
        String[] keys = {};
        return keys;
    }
    /**
     * Set by fetch and shared by every request on this instance, so the latest fetch decides the
     * path.
     */
    private String bill_id;
    @Override
    String getUrlDetail() {
        // For example, id "42" gives "/bill/42". If fetch has not set bill_id, string
        // concatenation yields "/bill/null".
        return "/bill/"+bill_id;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(final KeyValuePair<Integer, String> keyValuePair) {
        LogUtils.d(LOG_TAG,keyValuePair.getValue());

        JSONObject json = JSON.parseObject(keyValuePair.getValue());
        if(json.getInteger("code")==CODE_SUCCESS){
            JSONObject obj = json.getJSONObject("data");
            ChargeInfoDetail detail = JSON.parseObject(obj.toJSONString(),ChargeInfoDetail.class);
            callback.onRequestSuccess(detail,"");
        }else{
            callback.onRequestError(keyValuePair.getKey()+"",json.getString("msg"));
        }

        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }
    public void fetch(String bill_id,BaseProtocol.RequestCallBack<ChargeInfoDetail> callback){
        // This must run before postWithCallback, since the URL is read from this field.
        this.bill_id = bill_id;
        postWithCallback(callback);
    }
}
