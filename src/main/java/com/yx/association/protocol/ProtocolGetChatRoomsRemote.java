/*
 * Gets the current list of chat groups by GET at "/memberChat" with no parameters. parseResponse
 * maps the whole response object, not only its data field, into a ChatRoomsRemote and sends it
 * with the server's msg. On any other code, the pair's key and msg go to onRequestError.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ChatRoomsRemote;
import com.yx.association.http.KeyValuePair;

/**
 * 获取群组列表
 *         code值为200 代表成功
 */
public class ProtocolGetChatRoomsRemote extends YXBaseProtocol {

    public ProtocolGetChatRoomsRemote(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        String[] keys = {};
        return keys;
    }

    @Override
    String getUrlDetail() {
        return "/memberChat";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> keyValuePair) {
        JSONObject json = JSON.parseObject(keyValuePair.getValue());
        if(json.getInteger("code")==CODE_SUCCESS){
            ChatRoomsRemote result = new ChatRoomsRemote();
            // The top level is mapped, so the bean sees code, msg and data as fields.
            result = JSON.parseObject(json.toJSONString(),ChatRoomsRemote.class);
            callback.onRequestSuccess(result,json.getString("msg"));
        }else{
            callback.onRequestError(keyValuePair.getKey()+"",json.getString("msg"));
        }

        // Null either way; the result reaches callers only through the callback.
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }
    public void fetch(BaseProtocol.RequestCallBack<ChatRoomsRemote> callback){
        // No values follow the callback, matching the empty key list.
        postWithCallback(callback);
    }
}
