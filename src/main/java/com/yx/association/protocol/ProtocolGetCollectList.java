/*
 * Searches saved favorites page by page with a GET at "/favorite", sending page and keyword. Those
 * two values from fetch pair with the two keys in the same order. A success code gives a
 * ResponseCollectList built from the data object, plus the msg. Any other code sends the pair's
 * key and msg to onRequestError.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseCollectList;
import com.yx.association.http.KeyValuePair;

/**
 * 获取收藏列表
 *         code值为200 代表成功
 */
public class ProtocolGetCollectList extends YXBaseProtocol {

    public ProtocolGetCollectList(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // The keyword comes second, matching the argument order in fetch.
        String[] keys = {"page","keyword"};
        return keys;
    }

    @Override
    String getUrlDetail() {
        return "/favorite";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> keyValuePair) {
        JSONObject json = JSON.parseObject(keyValuePair.getValue());
        if(json.getInteger("code")==CODE_SUCCESS){
            ResponseCollectList result = new ResponseCollectList();
            JSONObject obj = json.getJSONObject("data");
            // Only the data object is mapped into the list bean.
            result = JSON.parseObject(obj.toJSONString(),ResponseCollectList.class);
            callback.onRequestSuccess(result,json.getString("msg"));
        }else{
            callback.onRequestError(keyValuePair.getKey()+"",json.getString("msg"));
        }

        // Always null; the callback carries the result.
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }
    public void fetch(String page,String keyword,BaseProtocol.RequestCallBack<ResponseCollectList> callback){
        postWithCallback(callback,page,keyword);
    }
}
