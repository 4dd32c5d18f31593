/*
 * Retrieves a page of special friends with a GET to /specialFriend. On a success code the reply's
 * data object is converted to ResponseStarFriends and given to the callback with an empty message.
 * On any other code the callback gets the pair key as text plus msg. The return value of
 * parseResponse is always null.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseStarFriends;
import com.yx.association.http.KeyValuePair;

public class ProtocolGetStarFriends extends YXBaseProtocol {
    public ProtocolGetStarFriends(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        String[] strs = new String[] { "page" };
        return strs;
    }

    @Override
    String getUrlDetail() {
        return "/specialFriend";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> pair) {
        JSONObject jo = JSON.parseObject(pair.getValue());
        if (jo.getInteger("code") == CODE_SUCCESS) {
            ResponseStarFriends result = new ResponseStarFriends();

            JSONObject data = jo.getJSONObject("data");
            // A reply with a success code but no data object fails at toJSONString before the
            // callback is reached.
            result = JSON.parseObject(data.toJSONString(), ResponseStarFriends.class);
            callback.onRequestSuccess(result, "");
        } else {
            callback.onRequestError(String.valueOf(pair.getKey()), jo.getString("msg"));
        }

        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }

    public void fetch(String page, RequestCallBack<ResponseStarFriends> callback) {
        // The single page value lines up with the single "page" key.
        postWithCallback(callback,page);
    }

}
