/*
 * Loads one page of notices, where the type given to fetch picks which list to request. fetch
 * stores type in a field before posting, and getUrlDetail reads that field to choose the path.
 * Both lists go to a ResponseMemberInfoChangeList from the data object with an empty message.
 * Failures report the pair key as text and msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseMemberInfoChangeList;
import com.yx.association.http.KeyValuePair;

public class ProtocolGetSystemNoticeList extends YXBaseProtocol {
    private static final String LOG_TAG="ProtocolGetSystemNoticeList";
    /**
     * The field stays set after fetch, so the instance keeps the last type chosen.
     */
    private int type=0;//0是系统消息 1是社区邀请
    public ProtocolGetSystemNoticeList(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        String[] strs = new String[] {"page" };
        return strs;
    }
    @Override
    String getUrlDetail() {
        // Only 0 selects systemMessageList. Every other value, for example 1 or 2, selects
        // inviteMessageList.
        return type==0?"/message/systemMessageList":"/message/inviteMessageList";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> pair) {


        JSONObject jo = JSON.parseObject(pair.getValue());
        if(jo.getInteger("code")==CODE_SUCCESS)
        {
            ResponseMemberInfoChangeList sysetmNotice=new ResponseMemberInfoChangeList();

            JSONObject data = jo.getJSONObject("data");
            sysetmNotice= JSON.parseObject(data.toJSONString(), ResponseMemberInfoChangeList.class);
            callback.onRequestSuccess(sysetmNotice,"");
        }else{
            callback.onRequestError(String.valueOf(pair.getKey()), jo.getString("msg"));
        }

        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }

    public void fetch(String page, int type,RequestCallBack<ResponseMemberInfoChangeList> callback) {
        // The field must be set before postWithCallback, so that getUrlDetail sees the new type
        // when the request is built.
        this.type=type;
        postWithCallback(callback,page);
    }
}
