/*
 * Saves a member's full profile. fetch stores the member id used in the /member/ path, then sends
 * fifteen profile fields followed by a _method of PUT in a POST request. A successful reply's data
 * object is parsed into PersonalInfo and handed to the callback together with the server message.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.PersonalInfo;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * 修改用户完整信息
 */
public class ProtocolModifyMemberInfo extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolModifyMemberInfo";

    public ProtocolModifyMemberInfo(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // There are sixteen names here. fetch passes its fifteen field values in exactly this
        // order with PUT last, so a new field must go in the same position in both lists.
        return new String[]{"avatar", "realname", "sex", "company_name", "job_name", "signature", "email", "assistant_name", "assistant_mobile", "contact_one", "contact_two", "liveplace", "birthplace", "tags", "industry", "_method"};
    }

    @Override
    String getUrlDetail() {
        return "/member/" + cid;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> result) {
        LogUtils.d(LOG_TAG, result.getValue());
        JSONObject jsonObject = JSON.parseObject(result.getValue());
        PersonalInfo personalInfo;
        if (jsonObject.getInteger("code").intValue() == CODE_SUCCESS) {
            JSONObject data = jsonObject.getJSONObject("data");
            //获取data中的对象
            personalInfo = JSON.parseObject(data.toJSONString(), PersonalInfo.class);
            callback.onRequestSuccess(personalInfo, jsonObject.getString("msg"));
        }
        else {
            callback.onRequestError(String.valueOf(result.getKey()), jsonObject.getString("msg").toString());
        }
        return null;
    }

    @Override
    String getMethod() {
        return "POST";
    }

    private String cid;

    public void fetch(String cid, String avatar, String realname, String sex, String company_name, String job_name,
                      String signature, String email, String assistant_name, String assistant_mobile,
                      String contact_one, String contact_two, String liveplace, String birthplace, String tags,
                      String industry, final RequestCallBack<PersonalInfo> callback) {
        // Set before posting because getUrlDetail reads cid when the URL is built.
        this.cid = cid;
        postWithCallback(callback, avatar, realname, sex, company_name, job_name, signature, email, assistant_name,
                assistant_mobile, contact_one, contact_two, liveplace, birthplace, tags, industry, "PUT");
    }
}
