/*
 * Fetches one chat group's details by GET, with the chat id both in the path and sent under the
 * "chat_id" key. fetch stores the id before starting the request so getUrlDetail can read it. A
 * success code yields a ChatRoom built from the data object and an empty message.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ChatRoom;
import com.yx.association.http.KeyValuePair;

/**
 * 查看群组详情
 *         code值为200 代表成功
 */
public class ProtocolGetChatRoomInfo extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolGetChatRoomInfo";
    public ProtocolGetChatRoomInfo(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        String[] keys = {"chat_id"};
        return keys;
    }
   /**
    * Holds the id from the latest fetch; if none has been set, the path becomes "/chat/null".
    */
   private String chat_id;
    @Override
    String getUrlDetail() {
        return "/chat/"+chat_id;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> keyValuePair) {
        JSONObject json = JSON.parseObject(keyValuePair.getValue());
        if(json.getInteger("code")==CODE_SUCCESS){
            ChatRoom result = new ChatRoom();
            JSONObject obj = json.getJSONObject("data");
            result = JSON.parseObject(obj.toJSONString(),ChatRoom.class);
            callback.onRequestSuccess(result,"");
        }else{
            // Unlike most requests here, the error message is the whole raw response body, not its
            // msg field.
            callback.onRequestError(keyValuePair.getKey()+"",keyValuePair.getValue());
        }

        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }
    public void fetch(String chat_id,BaseProtocol.RequestCallBack<ChatRoom> callback){
        this.chat_id = chat_id;
        // The id is stored first, then also passed as the value for the "chat_id" key.
        postWithCallback(callback,chat_id);
    }
}
