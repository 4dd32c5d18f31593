/*
 * Approves join requests for a project by posting the project id and member ids to
 * /projectAudit/accept. The server's msg is the only result returned.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

/**
 * 项目加入审核通过
 */
public class ProtocolProjectAccept extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolProjectAccept";

    public ProtocolProjectAccept(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // member_ids travels as one string, so the caller formats the list of ids before calling
        // fetch.
        return new String[]{"project_id", "member_ids"};
    }

    @Override
    String getUrlDetail() {
        return "/projectAudit/accept";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> result) {
        JSONObject jsonObject = JSON.parseObject(result.getValue());
        String successmsg;
        //200为加入成功
        int code = jsonObject.getInteger("code");
        if (CODE_SUCCESS == code) {
            successmsg = jsonObject.getString("msg");
            // The message is passed both as the result value and as the message.
            callback.onRequestSuccess(successmsg, successmsg);
        }
        else {
            // Unlike the other protocols here, failure reports the body's code rather than the
            // result's key.
            callback.onRequestError(String.valueOf(code), jsonObject.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "POST";
    }

    public void fetch(String project_id, String member_ids, final RequestCallBack<String> callback) {
        postWithCallback(callback, project_id, member_ids);
    }
}
