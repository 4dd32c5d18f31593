/*
 * Loads the detail of one activity with a GET to /event/<event_id>. fetch stores the id for
 * getUrlDetail and also sends it as the event_id parameter named by getKeys. On success the
 * reply's data object is bound to ActivitiesInfo and passed to the callback with msg. Otherwise
 * the key of the response pair and msg go to onRequestError.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ActivitiesInfo;
import com.yx.association.http.KeyValuePair;

// 获取活动详情
public class ProtocolGetActivityDetail extends YXBaseProtocol {
    private final static String LOG_TAG  = "ProtocolGetActivityDetail";
    public ProtocolGetActivityDetail(Context context) {
        super(context) ;
    }

    @Override
    public String[] getKeys() {
        return new String[]{"event_id"};
    }

    /**
     * Belongs to one instance and is overwritten by each fetch. For example, with the id "42" the
     * path becomes "/event/42".
     */
    private String event_id;

    @Override
    String getUrlDetail() {
        return "/event/"+event_id;
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject json = JSON.parseObject(response.getValue());
        int returnCode = json.getInteger("code");
        if (returnCode == CODE_SUCCESS) {
            ActivitiesInfo act = new ActivitiesInfo();
            JSONObject data = json.getJSONObject("data");
            act = JSON.parseObject(data.toJSONString(), ActivitiesInfo.class);
            this.callback.onRequestSuccess(act, json.getString("msg"));
        } else {
            this.callback.onRequestError(String.valueOf(response.getKey()), json.getString("msg"));
        }
        return null;
    }

    @Override
    String getMethod() {
        return "GET" ;
    }

    public void fetch(String event_id , RequestCallBack<ActivitiesInfo> callback) {
        // This must be set before the request starts, or the path ends in "null".
        this.event_id = event_id;
        // The same id is also sent as the event_id parameter, in addition to appearing in the
        // path.
        this.postWithCallback(callback , event_id);
    }
}
