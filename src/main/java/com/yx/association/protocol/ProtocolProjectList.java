/*
 * Requests one page of the project list, filtered by type, with a GET to /project. parseResponse
 * logs the raw reply and checks code. On success it binds the data object to ResponseProjectList
 * for the callback, leaving the message empty; any other code yields the response pair's key as
 * error code and the server message.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseProjectList;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * 获取项目列表分页
 */

public class ProtocolProjectList extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolProjectList";


    public ProtocolProjectList(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[]{
                "page", "type"
        };
    }

    @Override
    String getUrlDetail() {
        // ProtocolReleaseProject uses this same path with POST; only the method tells the two
        // requests apart.
        return "/project";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        LogUtils.d(LOG_TAG, response.getValue());
        JSONObject jsonObject = JSON.parseObject(response.getValue());
        int code = jsonObject.getInteger("code");
        if (code == CODE_SUCCESS) {
            ResponseProjectList projectList = new ResponseProjectList();
            JSONObject data = jsonObject.getJSONObject("data");
            projectList =	JSON.parseObject(data.toJSONString(), ResponseProjectList.class);
            callback.onRequestSuccess(projectList, "");
        } else {
            callback.onRequestError(String.valueOf(response.getKey()), jsonObject.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }

    public void fetch(String page, String type, RequestCallBack<ResponseProjectList> callback) {
        // Values follow the getKeys order: page first, then type.
        postWithCallback(callback, page, type);
    }
}
