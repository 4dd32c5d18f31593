/*
 * Retrieves one page of member auth records from /memberAuth. The nested data object becomes a
 * ResponseMemberAuth, and msg goes with both the success report and the error report.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseMemberAuth;
import com.yx.association.http.KeyValuePair;

/**
 * Pages member auth records. fetch passes page and page_size, which pair with the keys of
 * getKeys.
 */
public class ProtocolGetMemberAuth extends YXBaseProtocol {

    private static final String LOG_TAG = "ProtocolGetMemberAuth";

    public ProtocolGetMemberAuth(Context context) {
        super(context);
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject value = JSON.parseObject(response.getValue());
        // A body without a code field throws NullPointerException when the value is unboxed to
        // int.
        int mCode = value.getInteger("code");
        if (CODE_SUCCESS == mCode) {
            ResponseMemberAuth mResponseMemberAuth = new ResponseMemberAuth();
            JSONObject data = value.getJSONObject("data");
            mResponseMemberAuth = JSON.parseObject(data.toJSONString(), ResponseMemberAuth.class);
            callback.onRequestSuccess(mResponseMemberAuth, value.getString("msg"));
        } else {
            // On failure the code passed is the key of the response pair, not the body's code
            // field.
            callback.onRequestError(String.valueOf(response.getKey()), value.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }

    @Override
    public String[] getKeys() {
        return new String[]{"page", "page_size"};
    }

    @Override
    String getUrlDetail() {
        return "/memberAuth";
    }

    /**
     * page and page_size are passed in the order getKeys names them, so their positions here must
     * stay in step with that array.
     */
    public void fetch(String page,String page_size, RequestCallBack<ResponseMemberAuth> callback) {
        postWithCallback(callback, page,page_size);
    }
}
