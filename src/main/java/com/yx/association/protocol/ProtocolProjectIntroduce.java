/*
 * Pages through project introduction PDFs with a GET to /project/pdf using page and page_size.
 * Unlike the sibling protocols, parseResponse binds the whole body, not just its data node, to
 * ResponseProjectPDF, so that bean's fields have to mirror the top-level JSON. Failures pass the
 * response pair's key and the server message to the callback.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseProjectPDF;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * 获取项目介绍PDF
 */

public class ProtocolProjectIntroduce extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolProjectIntroduce";

    public ProtocolProjectIntroduce(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[]{
                "page", "page_size"
        };
    }

    @Override
    String getUrlDetail() {
        return "/project/pdf";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        LogUtils.d(LOG_TAG, response.getValue());
        JSONObject jsonObject = JSON.parseObject(response.getValue());
        int code = jsonObject.getInteger("code");
        if (code == CODE_SUCCESS) {
            ResponseProjectPDF projectPDF =	JSON.parseObject(jsonObject.toJSONString(), ResponseProjectPDF.class);
            callback.onRequestSuccess(projectPDF, "");
        } else {
            callback.onRequestError(String.valueOf(response.getKey()), jsonObject.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }

    public void fetch(String page, int page_size , RequestCallBack<ResponseProjectPDF> callack) {
        // page is a String and page_size an int; both go to postWithCallback in the order named by
        // getKeys.
        postWithCallback(callack, page, page_size);
    }

}
