/*
 * Loads the filter options for event search with a GET to /event/condition that takes no
 * parameters, and hands them to the callback as an ActivitySearchCondition.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ActivitySearchCondition;
import com.yx.association.http.KeyValuePair;

/**
 * 获取活动的筛选条件
 * /event/condition
 * */
public class ProtocolActivitySearchCondition extends YXBaseProtocol{

    public ProtocolActivitySearchCondition(Context context) {
        super(context);
    }

    public String[] getKeys() {
        // No parameters are sent.
        return new String[] { 
                
        };
    }

    @Override
    String getUrlDetail() {
        return "/event/condition";
    }

    @SuppressWarnings("unchecked")
    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> result) {
        JSONObject json = JSON.parseObject(result.getValue());
        ActivitySearchCondition conditions;
        if(json.getInteger("code")==CODE_SUCCESS){            
            conditions=new ActivitySearchCondition(); 
            
            
            JSONObject jsonData= json.getJSONObject("data");
            // The data object is bound to the bean through a JSON round trip; success reports an
            // empty message rather than the server's.
            conditions= JSON.parseObject(jsonData.toJSONString(), ActivitySearchCondition.class);
            callback.onRequestSuccess(conditions, "");
            return null;
        }
        else{
            
            // On failure the HTTP code and the server message are reported.
            callback.onRequestError(String.valueOf(result.getKey()), json.getString("msg"));
            return null;
        }
    }
    @Override
    String getMethod() {
    	return METHOD_GET;
    }

    public void fetch(RequestCallBack<ActivitySearchCondition> callback) {
        postWithCallback(callback);
    }

}
