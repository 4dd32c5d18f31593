/*
 * Loads the service info with a GET to /service and sends no parameters. The whole JSON reply is
 * mapped to a ResponseServiceInfo, which is passed to the callback with msg on success. Any other
 * code calls onRequestError with the pair key as text.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseServiceInfo;
import com.yx.association.http.KeyValuePair;

public class ProtocolGetServices extends YXBaseProtocol {
    public ProtocolGetServices(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // An empty key list pairs with fetch passing no values to postWithCallback.
        String[] strings = { } ;
        return strings;
    }

    @Override
    String getUrlDetail() {
        return "/service";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> pair) {

        JSONObject jo= JSON.parseObject(pair.getValue());
        if(jo.getInteger("code")==CODE_SUCCESS)
        {
            ResponseServiceInfo result=new ResponseServiceInfo();

            // The top-level object, not a data member, is bound, so the bean's fields follow the
            // root of the reply.
            result= JSON.parseObject(jo.toJSONString(), ResponseServiceInfo.class);
            callback.onRequestSuccess(result,jo.getString("msg"));

        }else{
            callback.onRequestError(String.valueOf(pair.getKey()), jo.getString("msg"));
        }

        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }

    public void fetch(RequestCallBack<ResponseServiceInfo> callback) {
        postWithCallback(callback);
    }

}
