/*
 * Fetches project station statistics with a GET to /project/stat that carries no parameters.
 * parseResponse logs the raw body. On a success code it maps the data object onto
 * ResponseProjectData and hands it to the callback with an empty message; otherwise it reports the
 * server message.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseProjectData;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * 获取项目站统计数据
 */

public class ProtocolProjectData extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolProjectData";


    public ProtocolProjectData(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // Empty because fetch passes no values; the request is defined by its path alone.
        return new String[0];
    }

    @Override
    String getUrlDetail() {
        return "/project/stat";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        LogUtils.d(LOG_TAG, response.getValue());
        JSONObject jsonObject = JSON.parseObject(response.getValue());
        int code = jsonObject.getInteger("code");
        if (code == CODE_SUCCESS) {
            JSONObject data = jsonObject.getJSONObject("data");
            // Re-serializes the data node and binds it to the bean; a reply without data would
            // make the toJSONString call throw a NullPointerException.
            ResponseProjectData projectData =	JSON.parseObject(data.toJSONString(), ResponseProjectData.class);
            callback.onRequestSuccess(projectData, "");
        } else {
            callback.onRequestError(String.valueOf(response.getKey()), jsonObject.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }

    public void fetch(RequestCallBack<ResponseProjectData> callback){
        postWithCallback(callback);
    }


}
