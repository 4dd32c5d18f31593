/*
 * Requests one page of member bridges with a GET to the bridge list path and returns the parsed
 * data object through the callback field inherited from the base protocol. fetch sends type and
 * page under the keys that getKeys returns. parseResponse reads the body's code and reports either
 * success or an error through that callback.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseBridgeAllList;
import com.yx.association.http.KeyValuePair;

/**
 * 获取会员桥梁
 *         code值为200 代表成功
 */
public class ProtocolGetBridgeList extends YXBaseProtocol {

    public ProtocolGetBridgeList(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // The keys are in the same order as the values fetch passes: type first, then page.
        String[] keys = {"type","page"};
        return keys;
    }

    @Override
    String getUrlDetail() {
        return "/bridge/getList";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> keyValuePair) {
        JSONObject json = JSON.parseObject(keyValuePair.getValue());
        if(json.getInteger("code")==CODE_SUCCESS){
            ResponseBridgeAllList mResponseBulletinList = new ResponseBridgeAllList();
            JSONObject obj = json.getJSONObject("data");
            // Only the data object is converted; the server's msg becomes the success message.
            mResponseBulletinList = JSON.parseObject(obj.toJSONString(),ResponseBridgeAllList.class);
            callback.onRequestSuccess(mResponseBulletinList,json.getString("msg"));
        }else{
            callback.onRequestError(keyValuePair.getKey()+"",json.getString("msg"));
        }

        // Results reach the caller only through the callback, so this method always returns null.
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }
    public void fetch(String type,String page,BaseProtocol.RequestCallBack<ResponseBridgeAllList> callback){
        postWithCallback(callback,type,page);
    }
}
