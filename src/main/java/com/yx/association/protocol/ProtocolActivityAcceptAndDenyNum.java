/*
 * Fetches, for one event, how many members have signed up and how many have not, with a GET to
 * /eventAudit/stat/{event_id}, and decodes the data object into APIdentifyAcceptAndDenyNum.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.APIdentifyAcceptAndDenyNum;
import com.yx.association.http.KeyValuePair;

/**
 * 取已报名人数和未报名人数
 * */
public class ProtocolActivityAcceptAndDenyNum  extends YXBaseProtocol{
    private static final String LOG_TAG = "ProtocolActivityAcceptAndDenyNum";

    public ProtocolActivityAcceptAndDenyNum(Context context) {
        super(context);

    }

    public String[] getKeys() {
        // Empty because the only input travels in the URL path.
        return new String[] {
        };
    }

    /**
     * Set by fetch before posting and read when the URL is built; for example, "42" gives
     * /eventAudit/stat/42.
     */
    private String event_id;
    @Override
    String getUrlDetail() {
        return "/eventAudit/stat"+"/"+event_id;
    }


    @SuppressWarnings("unchecked")
    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> result) {
        JSONObject json = JSON.parseObject(result.getValue());
        APIdentifyAcceptAndDenyNum apNum;
        int code=json.getInteger("code");
        if(code==CODE_SUCCESS){       
            apNum=new APIdentifyAcceptAndDenyNum(); 
            
            
            JSONObject jsonData= json.getJSONObject("data");
            // The data object is re-serialised and bound to the bean with fastjson, and the bean
            // goes to the callback together with the server message.
            apNum= JSON.parseObject(jsonData.toJSONString(), APIdentifyAcceptAndDenyNum.class);
            callback.onRequestSuccess(apNum, json.getString("msg"));
            return null;
        }
        else{
            
            // Failure reports the HTTP code and the server message.
            callback.onRequestError(String.valueOf(result.getKey()), json.getString("msg"));
            return null;
        }
    }
    @Override
    String getMethod() {
        return METHOD_GET;
    }

    public void fetch(String event_id,RequestCallBack<APIdentifyAcceptAndDenyNum> callback) {
        this.event_id=event_id;
        postWithCallback(callback);
    }

}
