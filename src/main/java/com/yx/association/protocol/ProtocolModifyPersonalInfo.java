/*
 * Updates part of a member's profile: avatar, name, sex, company and job. It sends a POST with a
 * _method of PUT to the /member/ path for the id stored by fetch. The updated profile is parsed
 * from the reply's data into PersonalInfo for the callback.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.PersonalInfo;
import com.yx.association.http.KeyValuePair;

/**
 * 修改用户信息
 */
public class ProtocolModifyPersonalInfo extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolModifyPersonalInfo";

    public ProtocolModifyPersonalInfo(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // Here _method comes first, so fetch passes PUT as its first value to keep names and
        // values aligned.
        return new String[]{"_method", "avatar", "realname", "sex", "company_name", "job_name"};
    }

    @Override
    String getUrlDetail() {
        return "/member/" + cid;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> result) {
        JSONObject jsonObject = JSON.parseObject(result.getValue());
        if (jsonObject.getInteger("code").intValue() == CODE_SUCCESS) {
            PersonalInfo personalInfo = new PersonalInfo();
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
            final RequestCallBack<PersonalInfo> callback) {
        this.cid = cid;
        // Value order mirrors getKeys: PUT, avatar, realname, sex, company_name, job_name.
        postWithCallback(callback, "PUT", avatar, realname, sex, company_name, job_name);
    }
}
