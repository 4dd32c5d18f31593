/*
 * Asks /chat/sameChats, with a GET, which chats are shared, given member_id and chat_ids, and
 * returns the result as a ResponseFixedChatRoom. fetch passes the two values in the key order. On
 * a success code the bean and the server's msg go to the callback. On failure the pair key as text
 * and msg are reported.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseFixedChatRoom;
import com.yx.association.http.KeyValuePair;

public class ProtocolGetSameChtaRooms extends YXBaseProtocol {
    private static final String LOG_TAG="ProtocolGetSameChtaRooms";
    public ProtocolGetSameChtaRooms(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        String[] strings = { "member_id","chat_ids" } ;
        return strings;
    }

    @Override
    String getUrlDetail() {
        return "/chat/sameChats";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> pair) {

        JSONObject jo=JSONObject.parseObject(pair.getValue());
        if(jo.getInteger("code")==CODE_SUCCESS)
        {
            ResponseFixedChatRoom result=new ResponseFixedChatRoom();

            // Unlike most requests here, the whole reply object, including code and msg, is bound
            // to the bean, so ResponseFixedChatRoom must match the top-level layout rather than a
            // data object.
            result= JSON.parseObject(jo.toJSONString(), ResponseFixedChatRoom.class);
            callback.onRequestSuccess(result,jo.getString("msg"));

        }else{
            callback.onRequestError(String.valueOf(pair.getKey()), jo.getString("msg"));
        }

        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }

    public void fetch(String member_id, String chat_ids, RequestCallBack<ResponseFixedChatRoom> callback) {
        // member_id comes first and chat_ids second, matching the order of the keys.
        postWithCallback(callback,member_id,chat_ids);
    }

}
