/*
 * Fetches the company information of one member by GET, with the member id appended to
 * "/companyInfo/". fetch stores the id in a field and then starts the request, because
 * getUrlDetail reads the field when the URL is built. The data object becomes a UserCompanyInfo
 * sent with the server's msg, or the pair's key and msg go to onRequestError.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.UserCompanyInfo;
import com.yx.association.http.KeyValuePair;

/**
 * 获取某个用户的企业信息
 *      code值为200 代表成功
 */
public class ProtocolGetCompanyInfo extends YXBaseProtocol {

    public ProtocolGetCompanyInfo(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        // Empty because the id travels in the path.
        String[] keys = {};
        return keys;
    }
    /**
     * Holds the latest id from fetch; if it is unset, the path is "/companyInfo/null".
     */
    private String member_id;
    @Override
    String getUrlDetail() {
        return "/companyInfo/"+member_id;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> keyValuePair) {
        JSONObject json = JSON.parseObject(keyValuePair.getValue());
        if(json.getInteger("code")==CODE_SUCCESS){
            UserCompanyInfo result = new UserCompanyInfo();
            JSONObject obj = json.getJSONObject("data");
            result = JSON.parseObject(obj.toJSONString(),UserCompanyInfo.class);
            callback.onRequestSuccess(result,json.getString("msg"));
        }else{
            callback.onRequestError(keyValuePair.getKey()+"",json.getString("msg"));
        }

        // Null either way; the callback carries the result.
        return null;
    }

    @Override
    String getMethod() {
        return "GET";
    }
    public void fetch(String member_id,BaseProtocol.RequestCallBack<UserCompanyInfo> callback){
        // The id is assigned before the request starts, since the URL is read from this field.
        this.member_id = member_id;
        postWithCallback(callback);
    }
}
