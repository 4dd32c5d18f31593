/*
 * Fetches collaboration circle titles by GET at "/title" with no parameters. The whole response
 * object, not only its data field, is mapped into a ResponseMemberTitle and passed with an empty
 * message. On any other code, the pair's key and the msg go to onRequestError.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseMemberTitle;
import com.yx.association.http.KeyValuePair;

/**
 * 获取协作圈标题
 *      code值为200 代表成功
 */
public class ProtocolGetCommunityTitle extends YXBaseProtocol {

    public ProtocolGetCommunityTitle(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        String[] keys = {};
        return keys;
    }

    @Override
    String getUrlDetail() {
        return "/title";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> keyValuePair) {
        JSONObject json = JSON.parseObject(keyValuePair.getValue());
        if(json.getInteger("code")==CODE_SUCCESS){
            // The top level is mapped, so the bean sees code, msg and data as fields.
            ResponseMemberTitle result = JSON.parseObject(json.toJSONString(),ResponseMemberTitle.class);
            callback.onRequestSuccess(result,"");
        }else{
            callback.onRequestError(keyValuePair.getKey()+"",json.getString("msg"));
        }

        // Null on both paths; results go through the callback.
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }
    public void fetch(BaseProtocol.RequestCallBack<ResponseMemberTitle> callback){
        // No values follow the callback, matching the empty key list.
        postWithCallback(callback);
    }
}
