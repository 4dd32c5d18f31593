/*
 * Fetches one page of bulletins by GET and delivers them through the inherited callback. fetch
 * sends the single page value under the "page" key. When the code matches CODE_SUCCESS,
 * parseResponse turns the body's data object into a ResponseBulletinList. Otherwise it passes the
 * pair's key and the server's msg to onRequestError.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseBulletinList;
import com.yx.association.http.KeyValuePair;

/**
 * 公告
 *         code值为200 代表成功
 */
public class ProtocolGetBulletinList extends YXBaseProtocol {

    private static final String LOG_TAG = "ProtocolGetBulletinList";

    public ProtocolGetBulletinList(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        String[] keys = {"page"};
        return keys;
    }

    @Override
    String getUrlDetail() {
        return "/bulletin";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(final KeyValuePair<Integer, String> keyValuePair) {
        JSONObject json = JSON.parseObject(keyValuePair.getValue());
        if(json.getInteger("code")==CODE_SUCCESS){
            ResponseBulletinList mResponseBulletinList = new ResponseBulletinList();
            JSONObject obj = json.getJSONObject("data");
            mResponseBulletinList = JSON.parseObject(obj.toJSONString(),ResponseBulletinList.class);
            // The success message is always empty, even if the body carries a msg.
            callback.onRequestSuccess(mResponseBulletinList,"");
        }else{
            // Concatenating an empty string turns the Integer key into text.
            callback.onRequestError(keyValuePair.getKey()+"",json.getString("msg"));
        }

        // Both branches return null, so callers get data only from the callback.
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }
    public void fetch(String page,BaseProtocol.RequestCallBack<ResponseBulletinList> callback){
        postWithCallback(callback,page);
    }
}
