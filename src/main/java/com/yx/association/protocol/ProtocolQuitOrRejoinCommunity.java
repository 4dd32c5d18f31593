/*
 * Quits or rejoins a community for one member by POSTing to /memberDelete/<member_id>. fetch
 * stores member_id for the path and also sends it, together with the caller's _method value, as
 * form fields. On success parseResponse reports only the server message, with a null result.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 *  加入/退出社群接口
 */

public class ProtocolQuitOrRejoinCommunity extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolRejoinCommunity";
    private String member_id;
    public ProtocolQuitOrRejoinCommunity(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[]{
                "member_id", "_method"
        };
    }

    @Override
    String getUrlDetail() {
        return "/memberDelete/"+member_id;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        LogUtils.d(LOG_TAG, response.getValue());
        JSONObject jsonObject = JSON.parseObject(response.getValue());
        int code = jsonObject.getInteger("code");
        if (code == CODE_SUCCESS) {
            callback.onRequestSuccess(null, jsonObject.getString("msg"));
        } else {
            callback.onRequestError(String.valueOf(response.getKey()), jsonObject.getString("msg").toString());
        }
        return null;
    }

    @Override
    String getMethod() {
        return "POST";
    }

    public void fetch(String member_id, String _method , RequestCallBack<String> callback) {
        // Stored before the request starts so getUrlDetail sees it; the same id is then posted as
        // the member_id field.
        this.member_id = member_id;
        // _method comes from the caller unchanged, unlike ProtocolRemoveChatRoomMember, which
        // fixes it to DELETE.
        postWithCallback(callback, member_id, _method);
    }
}
