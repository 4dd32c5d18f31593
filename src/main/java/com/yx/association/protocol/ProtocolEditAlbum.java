/*
 * Renames an album with a POST to /album/<album_id> that carries the new title and a _method field
 * set to PUT. fetch stores the id for getUrlDetail, then passes the title and "PUT" in the order
 * getKeys lists them. On success parseResponse maps the reply's data object to an AlbumInfo and
 * hands it to the callback. Otherwise the server's msg goes to onRequestError.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.AlbumInfo;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

// 相册编辑
public class ProtocolEditAlbum extends YXBaseProtocol {
    private final static String LOG_TAG = "ProtocolEditAlbum";

    public ProtocolEditAlbum(Context context) {
        super(context);
    }

    /**
     * fetch sets this before the request starts; if it is not set, the path reads "/album/null".
     */
    private String album_id;

    @Override
    public String[] getKeys() {
        return new String[]{"title","_method"};
    }

    @Override
    String getUrlDetail() {
        return "/album/"+album_id;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        LogUtils.d(LOG_TAG , response.getValue());
        JSONObject json = JSON.parseObject(response.getValue());
        int returnCode = json.getInteger("code");
        if (returnCode == CODE_SUCCESS) {
            JSONObject data = json.getJSONObject("data");
            // data is serialized back to text and parsed again so fastjson can bind it onto
            // AlbumInfo. A reply without data throws NullPointerException here.
            AlbumInfo albumInfo = JSON.parseObject(data.toJSONString(), AlbumInfo.class);
            callback.onRequestSuccess(albumInfo, "");
        } else {
            callback.onRequestError(String.valueOf(response.getKey()), json.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "POST" ;
    }

    public void fetch(String album_id, String title, RequestCallBack<AlbumInfo> callback) {
        this.album_id = album_id;
        // Order matters: the title is passed first, matching "title", and "PUT" second, matching
        // "_method".
        postWithCallback(callback ,title , "PUT");
    }
}
