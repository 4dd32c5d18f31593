/*
 * Retrieves one page of the member's info change history from /member/infoChangeList, sending the
 * page under the single key from getKeys. It maps the nested data object to
 * ResponseMemberInfoChangeList for the inherited callback. Success reports an empty message, and
 * failure reports the key of the response pair and the body's msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseMemberInfoChangeList;
import com.yx.association.http.KeyValuePair;

/**
 * des 会员信息修改历史
 */
public class ProtocolGetMemberInfoChangeList extends YXBaseProtocol {

    private static final String LOG_TAG = "ProtocolGetMemberInfoChangeList";

    public ProtocolGetMemberInfoChangeList(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[]{"page"};
    }

    @Override
    String getUrlDetail() {
        return "/member/infoChangeList";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject value = JSON.parseObject(response.getValue());
        int mCode = value.getInteger("code");
        if (CODE_SUCCESS == mCode) {
            ResponseMemberInfoChangeList responseMemberInfoChangeList = new
                    ResponseMemberInfoChangeList();
            // Because data is mapped rather than the whole body, the list fields must sit inside
            // data; a missing data object throws NullPointerException.
            JSONObject data = value.getJSONObject("data");
            responseMemberInfoChangeList = JSON.parseObject(data.toJSONString(),
                    ResponseMemberInfoChangeList.class);
            callback.onRequestSuccess(responseMemberInfoChangeList, "");
        } else {
            callback.onRequestError(String.valueOf(response.getKey()), value.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }

    /**
     * page is passed on as the given string, for example "1", with no conversion.
     */
    public void fetch(String page, RequestCallBack<ResponseMemberInfoChangeList> callback) {
        postWithCallback(callback, page);
    }

}
