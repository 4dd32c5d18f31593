/*
 * Removes the special-follow relation with one member by sending a POST to
 * /specialFriend/<member_id> that carries a _method field set to DELETE. fetch stores the id in a
 * field that getUrlDetail reads, and then starts the request. parseResponse turns the JSON reply
 * into a success or an error callback, each carrying the server's msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;

/**
 * 解除特别关注关系
 */
public class ProtocolDeleteStarFriend extends YXBaseProtocol {
    public ProtocolDeleteStarFriend(Context context) {
        super(context);
    }

    /**
     * Target id for one instance. Each fetch overwrites it, and until it is set the path ends in
     * "null".
     */
    private String member_id;

    @Override
    public String[] getKeys() {
        return new String[]{"_method"};
    }

    @Override
    String getUrlDetail() {
        return "/specialFriend/"+member_id;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject obj = JSON.parseObject(response.getValue());
        int code = obj.getInteger("code");
        if (code == CODE_SUCCESS){
            callback.onRequestSuccess(null,obj.getString("msg"));
        }else {
            // The error code passed here is the key of the response pair, not the code field of
            // the body.
            callback.onRequestError(String.valueOf(response.getKey()), obj.getString("msg").toString());
        }
        return null;
    }

    @Override
    String getMethod() {
        return "POST";
    }

    public void fetch(String member_id , RequestCallBack<String> callback) {
        this.member_id = member_id;
         // "DELETE" is the only value passed and matches the single "_method" name from getKeys.
         // The id was stored on the line above, so the path is built with it.
         postWithCallback(callback ,"DELETE" );
    }
}
