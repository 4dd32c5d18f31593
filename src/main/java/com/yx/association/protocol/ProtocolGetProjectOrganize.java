/*
 * Lists projects with a GET to /project, filtered by page and type. fetch forwards both values to
 * postWithCallback in the same order as the keys from getKeys. On a success code, the reply's data
 * object becomes a ResponseProjectOrganizeList that goes to the callback with an empty message.
 * Otherwise onRequestError gets the pair key as text and msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseProjectOrganizeList;
import com.yx.association.http.KeyValuePair;

public class ProtocolGetProjectOrganize extends YXBaseProtocol {
    public ProtocolGetProjectOrganize(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // The order here sets the order of the values in fetch: the first value is page and the
        // second is type.
        String[] strings = { "page","type"} ;
        return strings;
    }

    @Override
    String getUrlDetail() {
        return "/project";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> pair) {

        JSONObject jo= JSON.parseObject(pair.getValue());
        if(jo.getInteger("code")==CODE_SUCCESS)
        {
            ResponseProjectOrganizeList projectList=new ResponseProjectOrganizeList();

            JSONObject data = jo.getJSONObject("data");
            projectList= JSON.parseObject(data.toJSONString(), ResponseProjectOrganizeList.class);
            callback.onRequestSuccess(projectList,"");
        }else{
            callback.onRequestError(String.valueOf(pair.getKey()), jo.getString("msg"));
        }

        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }

    public void fetch(String page, String type,RequestCallBack<ResponseProjectOrganizeList> callback) {
        // Swapping page and type here would send each value under the other's key, because the
        // values are matched to the keys by position.
        postWithCallback(callback,page,type);
    }
}
