/*
 * Lists the members of a chat group by GET at "/chatMember", sending the chat id as a parameter.
 * parseResponse maps the whole response object, not just its data field, into
 * ResponseChatRoomMembers. It passes the server's msg as the success message. A failing code sends
 * the pair's key and msg to onRequestError.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseChatRoomMembers;
import com.yx.association.http.KeyValuePair;

/**
 * 获取群组用户列表
 *         code值为200 代表成功
 */
public class ProtocolGetChatRoomMembers extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolGetChatRoomMembers";
    public ProtocolGetChatRoomMembers(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        String[] keys = {"chat_id"};
        return keys;
    }

    @Override
    String getUrlDetail() {
        return "/chatMember";
    }
    private String chat_id;
    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> keyValuePair) {
        JSONObject json = JSON.parseObject(keyValuePair.getValue());
        if(json.getInteger("code")==CODE_SUCCESS){
            ResponseChatRoomMembers result = new ResponseChatRoomMembers();
            // The top-level object is converted, so the bean's fields are matched against the
            // body's top level, where data is one field alongside code and msg.
            result = JSON.parseObject(json.toJSONString(),ResponseChatRoomMembers.class);
            callback.onRequestSuccess(result,json.getString("msg"));
        }else{
            callback.onRequestError(keyValuePair.getKey()+"",json.getString("msg"));
        }

        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }
    public void fetch(String chat_id,BaseProtocol.RequestCallBack<ResponseChatRoomMembers> callback){
        // The id is sent only as the "chat_id" value; the path stays fixed.
        postWithCallback(callback,chat_id);
    }
}
