/*
 * Fetches a member's titles with a GET request to a path built from the member id that fetch
 * stores first. The whole reply body, not only its data field, is parsed into ResponseMemberTitle
 * for the callback.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseMemberTitle;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * 获取成员头衔
 */
public class ProtocolMemberTitle extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolMemberTitle";

    public ProtocolMemberTitle(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[0];
    }

    @Override
    String getUrlDetail() {
        return "/member/" + member_id + "/title";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> result) {
        LogUtils.d(LOG_TAG, result.getValue());
        JSONObject jsonObject = JSON.parseObject(result.getValue());
        ResponseMemberTitle success;
        if (jsonObject.getInteger("code") == CODE_SUCCESS) {
            // The full body, code and msg included, is mapped, so ResponseMemberTitle binds fields
            // that sit at the top level of the reply; the success message passed on is empty.
            success = JSON.parseObject(jsonObject.toJSONString(), ResponseMemberTitle.class);
            callback.onRequestSuccess(success, "");
        }
        else {
            callback.onRequestError(String.valueOf(result.getKey()), jsonObject.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }

    private String member_id;

    public void fetch(String member_id, RequestCallBack<ResponseMemberTitle> callback) {
        // This must be set before posting because getUrlDetail reads it; a later fetch on the same
        // instance replaces it.
        this.member_id = member_id;
        postWithCallback(callback, member_id);
    }
}
