/*
 * Asks for a page of bill reminders by GET at "/bill/remind" and returns them through the
 * inherited callback. The page and page_size values from fetch line up with the two keys. On a
 * success code, the data object becomes a ResponseChargeReminder and the server's msg is passed
 * along as the success message. Otherwise, the pair's key and msg go to onRequestError.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseChargeReminder;
import com.yx.association.http.KeyValuePair;

/**
 * 获取缴费提醒
 *         code值为200 代表成功
 */
public class ProtocolGetChargeBillsReminder extends YXBaseProtocol {

    private static final String LOG_TAG = "ProtocolGetChargeBillsReminder";

    public ProtocolGetChargeBillsReminder(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // The key order matches the order of values in fetch: page, then page_size.
        String[] keys = {"page","page_size"};
        return keys;
    }

    @Override
    String getUrlDetail() {
        return "/bill/remind";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> keyValuePair) {
        JSONObject json = JSON.parseObject(keyValuePair.getValue());
        if(json.getInteger("code")==CODE_SUCCESS){
            ResponseChargeReminder mResult = new ResponseChargeReminder();
            JSONObject obj = json.getJSONObject("data");
            // The data object is re-serialised to JSON text and parsed into the bean, which fills
            // its fields by matching names.
            mResult = JSON.parseObject(obj.toJSONString(),ResponseChargeReminder.class);
            callback.onRequestSuccess(mResult,json.getString("msg"));
        }else{
            callback.onRequestError(keyValuePair.getKey()+"",json.getString("msg"));
        }

        // Null on both paths; the callback is the only result channel.
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }
    public void fetch(String page,String page_size,BaseProtocol.RequestCallBack<ResponseChargeReminder> callback){
        postWithCallback(callback,page,page_size);
    }
}
