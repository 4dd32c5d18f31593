/*
 * Fetches deleted-member data from /memberDelete with no caller-supplied parameters and maps the
 * nested data object to ResponseMemberDeleted for the inherited callback. msg is passed along on
 * success and on failure.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseMemberDeleted;
import com.yx.association.http.KeyValuePair;

/**
 * des 被删除会员
 */
public class ProtocolGetMemberDeleted extends YXBaseProtocol {

    private static final String LOG_TAG = "ProtocolGetMemberDeleted";

    public ProtocolGetMemberDeleted(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // Returns null instead of an empty array, and fetch passes no values to go with it.
        return null;
    }

    @Override
    String getUrlDetail() {
        return "/memberDelete";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject value = JSON.parseObject(response.getValue());
        int mCode = value.getInteger("code");
        if (CODE_SUCCESS == mCode) {
            ResponseMemberDeleted mResponseMemberDeleted = new ResponseMemberDeleted();
            // Only data is mapped, and a missing data object throws NullPointerException on
            // toJSONString.
            JSONObject data = value.getJSONObject("data");
            mResponseMemberDeleted = JSON.parseObject(data.toJSONString(), ResponseMemberDeleted.class);
            callback.onRequestSuccess(mResponseMemberDeleted, value.getString("msg"));
        } else {
            callback.onRequestError(String.valueOf(response.getKey()), value.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }

    public void fetch(RequestCallBack<ResponseMemberDeleted> callback) {
        postWithCallback(callback);
    }


}
