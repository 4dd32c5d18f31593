/*
 * Reads the settings of one chat group by GET, addressing it as "/memberChat/" followed by the
 * chat id. fetch stores the id in a field before starting the request, because getUrlDetail reads
 * it when the URL is built. No parameters are sent. The data object becomes a ChatRoomSettings,
 * handed to the callback with the server's msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ChatRoomSettings;
import com.yx.association.http.KeyValuePair;

/**
 * 群组设置
 *         code值为200 代表成功
 */
public class ProtocolGetChatRoomSetting extends YXBaseProtocol {

    private static final String LOG_TAG = "ProtocolGetChatRoomSetting";

    public ProtocolGetChatRoomSetting(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // Empty because the id travels in the path.
        String[] keys = {};
        return keys;
    }
   /**
    * Holds the latest value from fetch; if it is unset, the path becomes "/memberChat/null".
    */
   private String chat_id;
    @Override
    String getUrlDetail() {
        return "/memberChat/"+chat_id;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> keyValuePair) {
        JSONObject json = JSON.parseObject(keyValuePair.getValue());
        if(json.getInteger("code")==CODE_SUCCESS){
            ChatRoomSettings mResult = new ChatRoomSettings();
            JSONObject obj = json.getJSONObject("data");
            mResult = JSON.parseObject(obj.toJSONString(),ChatRoomSettings.class);
            callback.onRequestSuccess(mResult,json.getString("msg"));
        }else{
            callback.onRequestError(keyValuePair.getKey()+"",json.getString("msg"));
        }

        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }
    public void fetch(String chat_id,BaseProtocol.RequestCallBack<ChatRoomSettings> callback){
        // The field is assigned before the request starts; no values follow the callback because
        // getKeys is empty.
        this.chat_id = chat_id;
        postWithCallback(callback);
    }
}
