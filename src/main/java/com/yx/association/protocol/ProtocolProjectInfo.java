/*
 * Loads one project's details with a GET to /project/<id>. fetch stores the id in a field before
 * starting the request so getUrlDetail can put it in the path; no form values are sent. On success
 * parseResponse binds the body's data object to ResponseProjectInfo and passes it on with an empty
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
 * 站点详细信息
 */

public class ProtocolProjectInfo  extends YXBaseProtocol{

    private static final String LOG_TAG = "ProtocolProjectInfo";
    private String project_id;
    public ProtocolProjectInfo(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[0];
    }

    @Override
    String getUrlDetail() {
        // Reads the id stored by the latest fetch; before any fetch the field is null and the path
        // ends in the text null.
        return "/project/"+project_id;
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
        return "GET";
    }

    public void fetch(String project_id, RequestCallBack<ResponseProjectInfo> callback) {
        this.project_id = project_id;
        postWithCallback(callback);
    }
}
