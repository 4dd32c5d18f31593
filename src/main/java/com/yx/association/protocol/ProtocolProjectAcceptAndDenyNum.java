/*
 * Fetches the counts of accepted and rejected applicants for a project with a GET request to a
 * path holding the project id. The reply's data is parsed into APIdentifyAcceptAndDenyNum for the
 * callback. fetch stores the id before posting so that getUrlDetail can build the path.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.APIdentifyAcceptAndDenyNum;
import com.yx.association.http.KeyValuePair;

/**
 * 项目申请审核通过和拒绝人数
 */
public class ProtocolProjectAcceptAndDenyNum extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolProjectAcceptAndDenyNum";

    public ProtocolProjectAcceptAndDenyNum(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // No fields are sent; the project id is carried in the path alone.
        return new String[0];
    }

    @Override
    String getUrlDetail() {
        return "/projectAudit/stat/" + project_id;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> result) {
        JSONObject jsonObject = JSON.parseObject(result.getValue());
        //200为请求成功
        if (jsonObject.getInteger("code").intValue() == CODE_SUCCESS) {
            APIdentifyAcceptAndDenyNum apIdentifyAcceptAndDenyNum = new APIdentifyAcceptAndDenyNum();
            JSONObject data = jsonObject.getJSONObject("data");
            //获取data中的对象
            apIdentifyAcceptAndDenyNum = JSON.parseObject(data.toJSONString(), APIdentifyAcceptAndDenyNum.class);
            callback.onRequestSuccess(apIdentifyAcceptAndDenyNum, jsonObject.getString("msg"));
        }
        else {
            // The error code is the result's integer key as text, and the message is the body's
            // msg.
            callback.onRequestError(String.valueOf(result.getKey()), jsonObject.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }

    private String project_id;

    public void fetch(String project_id, final RequestCallBack<APIdentifyAcceptAndDenyNum> callback) {
        // A later fetch on the same instance overwrites this id.
        this.project_id = project_id;
        postWithCallback(callback);
    }
}
