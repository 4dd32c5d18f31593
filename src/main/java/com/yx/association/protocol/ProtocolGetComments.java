/*
 * Lists comments for one item by GET at "/comment", where the item is named by a model type and a
 * model id and the list is paged. fetch passes page, model_type and model_id in the same order as
 * the keys. parseResponse turns the data object into a ResponseCommentsList and sends it with the
 * server's msg. On any other code, it reports the pair's key and msg through onRequestError.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseCommentsList;
import com.yx.association.http.KeyValuePair;

/**
 * 获取评论列表
 *         code值为200 代表成功
 */
public class ProtocolGetComments extends YXBaseProtocol {

    private static final String LOG_TAG = "ProtocolGetComments";

    public ProtocolGetComments(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // These three keys line up with the three values fetch forwards, in this order.
        String[] keys = {"page","model_type","model_id"};
        return keys;
    }

    @Override
    String getUrlDetail() {
        return "/comment";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> keyValuePair) {
        JSONObject json = JSON.parseObject(keyValuePair.getValue());
        if(json.getInteger("code")==CODE_SUCCESS){
            ResponseCommentsList result = new ResponseCommentsList();
            JSONObject obj = json.getJSONObject("data");
            // Only the data object is mapped, not the whole body.
            result = JSON.parseObject(obj.toJSONString(),ResponseCommentsList.class);
            callback.onRequestSuccess(result,json.getString("msg"));
        }else{
            callback.onRequestError(keyValuePair.getKey()+"",json.getString("msg"));
        }

        // Null on both branches; the callback is the only output.
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }
    public void fetch(String page,String model_type,String model_id,BaseProtocol.RequestCallBack<ResponseCommentsList> callback){
        postWithCallback(callback,page,model_type,model_id);
    }
}
