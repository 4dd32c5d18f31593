/*
 * Loads the detail of one project with a GET to /project/getOrganProjectDetail, keyed by
 * project_id. The data object of the reply is bound to a single ProjectOrganizeItem rather than a
 * list. It is delivered with the server's msg on success. A non-success code calls onRequestError
 * with the pair key as text. parseResponse always returns null.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ProjectOrganizeItem;
import com.yx.association.http.KeyValuePair;

public class ProtocolGetProjectOrganizeDetail extends YXBaseProtocol {
    public ProtocolGetProjectOrganizeDetail(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        String[] strings = { "project_id"} ;
        return strings;
    }

    @Override
    String getUrlDetail() {
        return "/project/getOrganProjectDetail";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> pair) {

        JSONObject jo= JSON.parseObject(pair.getValue());
        if(jo.getInteger("code")==CODE_SUCCESS)
        {
            ProjectOrganizeItem projectItem=new ProjectOrganizeItem();

            JSONObject data = jo.getJSONObject("data");
            projectItem= JSON.parseObject(data.toJSONString(), ProjectOrganizeItem.class);
            // The item is built only from the data object, so a reply without data fails at
            // toJSONString before the callback runs.
            callback.onRequestSuccess(projectItem,jo.getString("msg"));
        }else{
            callback.onRequestError(String.valueOf(pair.getKey()), jo.getString("msg"));
        }

        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }

    public void fetch(String project_id,RequestCallBack<ProjectOrganizeItem> callback) {
        // project_id is the only value sent and pairs with the one declared key.
        postWithCallback(callback,project_id);
    }
}
