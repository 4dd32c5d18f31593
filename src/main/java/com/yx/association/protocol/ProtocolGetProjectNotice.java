/*
 * Lists project messages one page at a time with a GET to /message/projectMessageList. The reply's
 * data object is mapped to a ResponseMemberInfoChangeList, the same bean the system-notice request
 * uses, and is passed to the callback with an empty message. When code is not CODE_SUCCESS, the
 * callback receives the pair key as text plus the body's msg. parseResponse itself returns null.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseMemberInfoChangeList;
import com.yx.association.http.KeyValuePair;

public class ProtocolGetProjectNotice extends YXBaseProtocol {
    public ProtocolGetProjectNotice(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
return new String[] {"page" };
    }
    @Override
    String getUrlDetail() {
        return "/message/projectMessageList";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> pair) {

        JSONObject jo = JSON.parseObject(pair.getValue());
        if(jo.getInteger("code")==CODE_SUCCESS)
        {
            ResponseMemberInfoChangeList sysetmNotice=new ResponseMemberInfoChangeList();

            JSONObject data = jo.getJSONObject("data");
            // Only the data object is re-serialized and bound to the bean, so the code and msg
            // fields are never mapped into it.
            sysetmNotice= JSON.parseObject(data.toJSONString(), ResponseMemberInfoChangeList.class);
            callback.onRequestSuccess(sysetmNotice,"");
        }else{
            callback.onRequestError(String.valueOf(pair.getKey()), jo.getString("msg"));
        }

        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }

    public void fetch(String page,RequestCallBack<ResponseMemberInfoChangeList> callback) {
        // The page string is the only value and lines up with the single "page" key.
        postWithCallback(callback,page);
    }
}
