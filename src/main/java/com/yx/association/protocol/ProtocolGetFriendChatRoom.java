/*
 * Looks up the chat room shared with one friend. fetch sends the friend's member_id to
 * /chat/friend, and parseResponse maps the nested data object to a ChatRoom for the inherited
 * callback. Success always reports an empty message, while failure reports the key of the response
 * pair and the msg field from the body.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ChatRoom;
import com.yx.association.http.KeyValuePair;

/**
 * des 获取与好友的聊天室
 */
public class ProtocolGetFriendChatRoom extends YXBaseProtocol {

    private static final String LOG_TAG = "ProtocolGetFriendChatRoom";

    public ProtocolGetFriendChatRoom(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[]{"member_id"};
    }

    @Override
    String getUrlDetail() {
        return "/chat/friend";
    }


    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject value= JSON.parseObject(response.getValue());
        int mCode = value.getInteger("code");
        if (CODE_SUCCESS == mCode){
            // Only the data object is mapped, so the ChatRoom fields must appear inside it rather
            // than at the top level of the body.
            JSONObject data = value.getJSONObject("data");
            ChatRoom mChatRoom = JSON.parseObject(data.toJSONString(), ChatRoom.class);
            callback.onRequestSuccess(mChatRoom,"");
        } else {
            callback.onRequestError(String.valueOf(response.getKey()), value.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }


    public void fetch(String member_id, RequestCallBack<ChatRoom> callback) {
        postWithCallback(callback, member_id);
    }

}
