/*
 * Loads one page of collaboration circles in one of three states (pending, joined or not joined),
 * choosing the GET path from a static type field. fetch writes that field before starting the
 * request, and getUrlDetail reads it when the URL is built. The page goes under the "page" key.
 * The data object becomes a ResponseCommunityList for the callback.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseCommunityList;
import com.yx.association.http.KeyValuePair;

/**
 * 获取已加入,待审核,未加入的协作圈
 *         code值为200 代表成功
 */
public class ProtocolGetCommunityWaitting extends YXBaseProtocol {

    public ProtocolGetCommunityWaitting(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        String[] keys = {"page"};
        return keys;
    }
    /**
     * These are the state codes: 1 is pending, 2 is joined and 3 is not joined, as getUrlDetail
     * maps them.
     */
    public static int WAITTING = 1,JOINED = 2,UNCHECKED = 3;
    /**
     * The field is static, so every instance shares it; the latest fetch from any of them sets the
     * path for the next URL built.
     */
    public static int type = WAITTING;
    @Override
    String getUrlDetail() {
        // Any other value falls back to the pending path. For example, type 2 gives
        // "/connect/connected" and type 7 gives "/connect/pending".
        return type == WAITTING?"/connect/pending":(type == JOINED?"/connect/connected":(type == UNCHECKED?"/connect/unconnected":"/connect/pending"));
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> keyValuePair) {
        JSONObject json = JSON.parseObject(keyValuePair.getValue());
        if(json.getInteger("code")==CODE_SUCCESS){
            ResponseCommunityList activitiesList = new ResponseCommunityList();
            JSONObject obj = json.getJSONObject("data");
            activitiesList = JSON.parseObject(obj.toJSONString(),ResponseCommunityList.class);
            // The success message is always empty here.
            callback.onRequestSuccess(activitiesList,"");
        }else{
            callback.onRequestError(keyValuePair.getKey()+"",json.getString("msg"));
        }

        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }
    public void fetch(int type,String page,BaseProtocol.RequestCallBack<ResponseCommunityList> callback){
        // This must be set before postWithCallback so the URL reflects this call's state.
        ProtocolGetCommunityWaitting.type = type;
        postWithCallback(callback,page);
    }
}
