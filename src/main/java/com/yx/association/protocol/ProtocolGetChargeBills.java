/*
 * Gets a page of bills by GET from "/bill" and logs the raw response before parsing it. fetch
 * hands page, page_num and type to postWithCallback in the same order as the keys. On success,
 * parseResponse converts the data object to a ResponseChargeList and passes it to onRequestSuccess
 * with an empty message. On any other code, it reports the pair's key and msg through
 * onRequestError.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseChargeList;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * 获取缴费单列表
 *         code值为200 代表成功
 */
public class ProtocolGetChargeBills extends YXBaseProtocol {

    /**
     * The tag text differs from the class name, so log lines from this request appear under that
     * tag.
     */
    private static final String LOG_TAG = "ProtocolGetPayBills";

    public ProtocolGetChargeBills(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // There are three keys, matching the three values fetch passes, in the same order.
        String[] keys = {"page","page_num","type"};
        return keys;
    }

    @Override
    String getUrlDetail() {
        return "/bill";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(final KeyValuePair<Integer, String> keyValuePair) {
        // The full body is logged before any parsing, so it shows up even when the code is not a
        // success.
        LogUtils.d(LOG_TAG,keyValuePair.getValue());

        JSONObject json = JSON.parseObject(keyValuePair.getValue());
        if(json.getInteger("code")==CODE_SUCCESS){
            ResponseChargeList list = new ResponseChargeList();
            JSONObject obj = json.getJSONObject("data");
            list = JSON.parseObject(obj.toJSONString(),ResponseChargeList.class);
            callback.onRequestSuccess(list,"");
        }else{
            callback.onRequestError(keyValuePair.getKey()+"",json.getString("msg"));
        }

        // Null is returned on both branches, so results go through the callback only.
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }
    public void fetch(String page,String page_num,String type,BaseProtocol.RequestCallBack<ResponseChargeList> callback){
        postWithCallback(callback,page,page_num,type);
    }
}
