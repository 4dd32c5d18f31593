/*
 * Loads a page of activity notices with a GET to /message/eventMessageList, sending only the page.
 * On success the reply's data object is bound to ResponseMemberInfoChangeList, the type this
 * endpoint's notices are read into, and passed to the callback with an empty message. On failure
 * the key of the response pair and the server's msg go to onRequestError. parseResponse always
 * returns null.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseMemberInfoChangeList;
import com.yx.association.http.KeyValuePair;

/***
 * 获取活动通知列表
 */
public class ProtocolGetActivityNotice extends YXBaseProtocol {
    public ProtocolGetActivityNotice(Context context) {
        super(context) ;
    }

    @Override
    public String[] getKeys() {
        return new String[]{"page"};
    }

    @Override
    String getUrlDetail() {
        return "/message/eventMessageList" ;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject json = JSON.parseObject(response.getValue());
        int returnCode = json.getInteger("code");
        if (returnCode == CODE_SUCCESS) {
            ResponseMemberInfoChangeList sysetmNotice = new ResponseMemberInfoChangeList();
            JSONObject data = json.getJSONObject("data");
            // The fields under data must match those of ResponseMemberInfoChangeList; any field it
            // does not declare is left out of the result.
            sysetmNotice = JSON.parseObject(data.toJSONString(), ResponseMemberInfoChangeList.class);
            this.callback.onRequestSuccess(sysetmNotice, "");
        } else {
            this.callback.onRequestError(String.valueOf(response.getKey()), json.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET" ;
    }

    public void fetch(String page, RequestCallBack<ResponseMemberInfoChangeList> callback) {
        // The single page value pairs with the one name that getKeys lists.
        this.postWithCallback(callback,page);
    }
}
