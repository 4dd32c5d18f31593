/*
 * Creates an album with a POST to /album carrying title, model_type and model_id, and returns the
 * new AlbumInfo parsed from the response's data object.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.AlbumInfo;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

/**
 * POST
 * 创建相册
 * */
public class ProtocolAddAlbum extends YXBaseProtocol {
    private static final String LOG_TAG = "ProtocolAddAlbum";    

    public ProtocolAddAlbum(Context context) {
        super(context);
    }


    public String[] getKeys() {
        return new String[] {
                "title", // 名称
                "model_type", // 所属类型
                "model_id" // 对应的id
        };
    }

    @Override
    String getUrlDetail() {
        return "/album";
    }


    /**
     * Implements the package-private abstract parser, and logs the raw body before parsing it.
     */
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> result) {
 
        LogUtils.d(LOG_TAG, result.getValue());
        JSONObject json = JSON.parseObject(result.getValue());
        AlbumInfo album;
        // Success reports the bean with an empty message; failure reports the HTTP code and the
        // server message. Null is returned in both cases.
        if(json.getInteger("code")==CODE_SUCCESS){            
            JSONObject jsonData= json.getJSONObject("data");
            album= JSON.parseObject(jsonData.toJSONString(), AlbumInfo.class);
            callback.onRequestSuccess(album, "");
            return null;
        }
        else{
            
            callback.onRequestError(String.valueOf(result.getKey()), json.getString("msg"));
            return null;
        }
    }

    @Override
    String getMethod() {
        return METHOD_POST;
    }

    /**
     * The arguments go on in the order named by getKeys.
     */
    public void fetch(String title, String model_type,String model_id, RequestCallBack<AlbumInfo> callback) {

        postWithCallback(callback, title, model_type,model_id);

    }

}
