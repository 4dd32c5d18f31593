/*
 * Fetches one member's details. fetch stores member_id in a field that getUrlDetail reads to build
 * the path, for example /member/42, and also sends it as the member_id parameter. The raw body is
 * logged, and the nested data object is mapped to MemberInfo for the inherited callback.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.MemberInfo;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * des 会员详情
 */
public class ProtocolGetMemberInfo extends YXBaseProtocol {

    private static final String LOG_TAG = "ProtocolGetMemberInfo";
    /**
     * Only fetch sets this field, so getUrlDetail yields /member/null if it runs before any fetch.
     */
    private String member_id;

    public ProtocolGetMemberInfo(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[]{"member_id"};
    }

    @Override
    String getUrlDetail() {
        return "/member/" + member_id;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        LogUtils.d(LOG_TAG,response.getValue());
        JSONObject value = JSON.parseObject(response.getValue());
        int mCode = value.getInteger("code");
        if (CODE_SUCCESS == mCode) {
            JSONObject data = value.getJSONObject("data");
            MemberInfo mMemberInfo = new MemberInfo();
            mMemberInfo = JSON.parseObject(data.toJSONString(), MemberInfo.class);
            // Success reports an empty message rather than the body's msg.
            callback.onRequestSuccess(mMemberInfo, "");
        } else {
            callback.onRequestError(String.valueOf(response.getKey()), value.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }


    public void fetch(String member_id,RequestCallBack<MemberInfo> callback) {
        // Assigned before postWithCallback so that the path is built with this id.
        this.member_id = member_id;
        postWithCallback(callback,member_id);
    }

}
