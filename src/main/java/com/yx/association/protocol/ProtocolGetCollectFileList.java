/*
 * Requests one page of the favorited-file list by GET at "/file" and reports it through the
 * callback. The page from fetch matches the single key. On a success code, the data object is
 * parsed into a ResponseCollectFileList and handed over with the server's msg. Otherwise,
 * onRequestError gets the pair's key as text and the msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseCollectFileList;
import com.yx.association.http.KeyValuePair;

/**
 * 获取收藏的相关文件列表
 *         code值为200 代表成功
 */
public class ProtocolGetCollectFileList extends YXBaseProtocol {

    public ProtocolGetCollectFileList(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        String[] keys = {"page"};
        return keys;
    }

    @Override
    String getUrlDetail() {
        return "/file";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> keyValuePair) {
        JSONObject json = JSON.parseObject(keyValuePair.getValue());
        if(json.getInteger("code")==CODE_SUCCESS){
            ResponseCollectFileList result = new ResponseCollectFileList();
            JSONObject obj = json.getJSONObject("data");
            // Only the data object is mapped, so the bean's fields are matched against the
            // contents of data.
            result = JSON.parseObject(obj.toJSONString(),ResponseCollectFileList.class);
            callback.onRequestSuccess(result,json.getString("msg"));
        }else{
            callback.onRequestError(keyValuePair.getKey()+"",json.getString("msg"));
        }

        // Null on both paths, since the result travels through the callback.
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }
    public void fetch(String page,BaseProtocol.RequestCallBack<ResponseCollectFileList> callback){
        postWithCallback(callback,page);
    }
}
