/*
 * Lists join applications for a project, page by page, with a GET to /projectJoin carrying page,
 * page_size, project_id and status. parseResponse logs the reply. On a success code it binds the
 * data object to ResponseActivityJoin and hands it to the callback with an empty message; other
 * codes report the response pair's key and the server message.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseActivityJoin;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * 请求项目申请列表
 */

public class ProtocolProjectSignList extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolProjectSignList";
    public ProtocolProjectSignList(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[]{
                "page", "page_size" , "project_id" ,"status"
        };
    }

    @Override
    String getUrlDetail() {
        // Same path as ProtocolProjectSign, which POSTs to it; this protocol only reads it with
        // GET.
        return "/projectJoin";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        LogUtils.d(LOG_TAG, response.getValue());
        JSONObject jsonObject = JSON.parseObject(response.getValue());
        int code = jsonObject.getInteger("code");
        if (code == CODE_SUCCESS) {
            JSONObject data = jsonObject.getJSONObject("data");
            ResponseActivityJoin responseActivityJoin =	JSON.parseObject(data.toJSONString(), ResponseActivityJoin.class);
            callback.onRequestSuccess(responseActivityJoin, "");
        } else {
            callback.onRequestError(String.valueOf(response.getKey()), jsonObject.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }

    public void fetch(String page, String page_size,String project_id,String status, RequestCallBack<ResponseActivityJoin> callack) {
        // All four values are Strings, passed in the order getKeys names them.
        postWithCallback(callack,page, page_size, project_id,status);
    }
}
