/*
 * Lists join applications with a GET to /memberApply, paged by page and page_size. The raw reply
 * is logged, its code is read, and on success its data object becomes a ResponseApplyJoinList
 * delivered with msg. Any other code reports the pair key as text together with msg. parseResponse
 * returns null, so the callback is the only output.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseApplyJoinList;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

public class ProtocolJoinApplyList extends YXBaseProtocol {
    private static final String LOG_TAG="ProtocolJoinApplyList";
    public ProtocolJoinApplyList(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        String[] strs = new String[] {  "page","page_size"};
        return strs;
    }

    @Override
    String getUrlDetail() {
        return "/memberApply";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> pair) {
        LogUtils.d(LOG_TAG,pair.getValue());
        JSONObject jo= JSON.parseObject(pair.getValue());
        // The code is unboxed into an int, so a reply without a code fails here before either
        // callback runs.
        int code=jo.getInteger("code");
        if(CODE_SUCCESS==code)
        {

            JSONObject data = jo.getJSONObject("data");
            ResponseApplyJoinList foundList= JSON.parseObject(data.toJSONString(), ResponseApplyJoinList.class);
            callback.onRequestSuccess(foundList,jo.getString("msg"));
        }else{
            callback.onRequestError(String.valueOf(pair.getKey()), jo.getString("msg"));
        }

        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }

    public void fetch(String page,String page_size, RequestCallBack<ResponseApplyJoinList> callback) {
        // The values are matched to the keys by position, so page goes first and page_size second,
        // for example "1" and "20".
        postWithCallback(callback,page,page_size);
    }
}
