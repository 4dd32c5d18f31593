/*
 * Pages the join list of one project from /project/getProJoinList. fetch sends page, page_size and
 * project_id in the order getKeys names them. parseResponse maps the nested data object to
 * ResponseActivityJoin for the inherited callback.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseActivityJoin;
import com.yx.association.http.KeyValuePair;

/**
 * 我的意向
 */
public class ProtocolGetOrganizeIntentionList extends YXBaseProtocol {

    public ProtocolGetOrganizeIntentionList(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[]{"page", "page_size", "project_id"};
    }

    @Override
    String getUrlDetail() {
        return "/project/getProJoinList";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject value = JSON.parseObject(response.getValue());
        int mCode = value.getInteger("code");
        // Assigned only on the success branch; the failure branch reports the key of the response
        // pair and msg without building it.
        ResponseActivityJoin data;
        if (CODE_SUCCESS == mCode) {
            JSONObject object = value.getJSONObject("data");
            data = JSON.parseObject(object.toJSONString(), ResponseActivityJoin.class);
            callback.onRequestSuccess(data, "");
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
     * All three values are strings, for example "1", "20" and a project id, passed in that fixed
     * order.
     */
    public void fetch(String page, String page_size, String project_id, RequestCallBack<ResponseActivityJoin>
            callback) {
        postWithCallback(callback, page, page_size, project_id);
    }
}
