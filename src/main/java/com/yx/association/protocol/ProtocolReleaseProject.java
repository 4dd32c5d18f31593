/*
 * Creates a project by POSTing fourteen form values to /project, from title and intro through
 * location, audit, link and charge fields. parseResponse logs the reply. On a success code it
 * binds the data object to ResponseProjectInfo, the same bean ProtocolProjectInfo returns, then
 * passes it on with an empty message; other codes report the response pair's key and the server
 * message.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseProjectInfo;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * 发布项目接口
 */

public class ProtocolReleaseProject extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolReleaseProject";

    public ProtocolReleaseProject(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[]{
                "title", "intro", "is_official", "invite_user_num", "end_time", "image_ids" , "file_id" , "cover_image_id" , "lat" ,"lng" , "is_audit" , "link_name" , "link_url" , "is_charge"
        };
    }

    @Override
    String getUrlDetail() {
        // ProtocolProjectList uses this same path with GET; only the method differs.
        return "/project";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        LogUtils.d(LOG_TAG, response.getValue());
        JSONObject jsonObject = JSON.parseObject(response.getValue());
        int code = jsonObject.getInteger("code");
        if (code == CODE_SUCCESS) {
            JSONObject data = jsonObject.getJSONObject("data");
            ResponseProjectInfo projectInfo =	JSON.parseObject(data.toJSONString(), ResponseProjectInfo.class);
            callback.onRequestSuccess(projectInfo, "");
        } else {
            callback.onRequestError(String.valueOf(response.getKey()), jsonObject.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "POST";
    }

    public void fetch(String title, String intro, String is_official, String invite_user_num, String end_time, String image_ids, String file_id, String cover_image_id, String lat, String lng, String is_audit, String link_name, String link_url, String is_charge, RequestCallBack<ResponseProjectInfo> callback) {
        // All fourteen values are Strings, lat, lng and the flags included, and they are passed in
        // the exact order of getKeys, from title through is_charge.
        postWithCallback(callback, title, intro, is_official, invite_user_num, end_time, image_ids, file_id, cover_image_id, lat, lng, is_audit, link_name, link_url,is_charge);
    }
}
