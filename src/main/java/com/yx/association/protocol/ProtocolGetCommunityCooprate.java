/*
 * Loads one page of the public collaboration circle list by GET at
 * "/community/getCooperateCommunity". parseResponse checks the body's code. On success, the data
 * object becomes a ResponseCommunityList delivered with an empty message. Otherwise, the pair's
 * key, turned into text, and the server's msg go to onRequestError.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseCommunityList;
import com.yx.association.http.KeyValuePair;

/**
 * 获取协作圈公共列表
 *         code值为200 代表成功
 */
public class ProtocolGetCommunityCooprate extends YXBaseProtocol {

    public ProtocolGetCommunityCooprate(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // Pairs with the page value that fetch forwards.
        return new String[]{"page"};
    }

    @Override
    String getUrlDetail() {
        return "/community/getCooperateCommunity";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> keyValuePair) {
        JSONObject json = JSON.parseObject(keyValuePair.getValue());
        if(json.getInteger("code")==CODE_SUCCESS){
            ResponseCommunityList activitiesList = new ResponseCommunityList();
            JSONObject obj = json.getJSONObject("data");
            activitiesList = JSON.parseObject(obj.toJSONString(),ResponseCommunityList.class);
            // The success message is empty even when the body holds a msg.
            callback.onRequestSuccess(activitiesList,"");
        }else{
            // The error message comes from the body's msg field.
            callback.onRequestError(keyValuePair.getKey()+"",json.getString("msg"));
        }

        // Always null, so the callback carries the result.
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }
    /**
     * The page value is forwarded under the key that getKeys declares.
     */
    public void fetch(String page,BaseProtocol.RequestCallBack<ResponseCommunityList> callback){
        postWithCallback(callback,page);
    }
}
