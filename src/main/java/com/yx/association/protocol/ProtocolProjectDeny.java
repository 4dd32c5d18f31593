/*
 * Rejects join applications for a project by POSTing project_id and member_ids to
 * /projectAudit/refuse. fetch passes the two values in the same order as getKeys lists them.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

/**
 * 拒绝项目申请接口
 */

public class ProtocolProjectDeny extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolProjectDeny";

    public ProtocolProjectDeny(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[]{
                "project_id", "member_ids"
        };
    }

    @Override
    String getUrlDetail() {
        return "/projectAudit/refuse";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject jsonObject = JSON.parseObject(response.getValue());
        int code = jsonObject.getInteger("code");
        if (code == CODE_SUCCESS) {
            String msgOK = jsonObject.getString("msg");
            // The server message serves as both the result and the message, so callers receive a
            // String either way.
            callback.onRequestSuccess(msgOK, msgOK);
        } else {
            // Unlike most sibling protocols, the error code reported here is the body's code, not
            // the response pair's key.
            callback.onRequestError(String.valueOf(code), jsonObject.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "POST";
    }


    public void fetch(String project_id, String member_ids, RequestCallBack<String> callback) {
        postWithCallback(callback, project_id, member_ids);
    }
}
