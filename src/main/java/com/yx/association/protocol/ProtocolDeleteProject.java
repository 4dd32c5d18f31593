/*
 * Deletes a project by POSTing to "/project/<id>" with "DELETE" under _method, and on success
 * returns the response's "data" mapped to ResponseProjectInfo along with the server's msg. fetch
 * sets project_id before starting the request because getUrlDetail reads it.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ResponseProjectInfo;
import com.yx.association.http.KeyValuePair;

public class ProtocolDeleteProject extends YXBaseProtocol {

	private String project_id;

	public ProtocolDeleteProject(Context mContext) {
		super(mContext);

	}

	@Override
	public String[] getKeys() {
		return new String[] { "_method" };
	}

	@Override
	String getUrlDetail() {
		return "/project/" + project_id;
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> value) {
		JSONObject obj = JSON.parseObject(value.getValue());
		if (obj.getInteger("code") == CODE_SUCCESS) {
			// Unlike most deletes here, the success body is expected to hold a "data" object,
			// which is parsed and returned.
			JSONObject data = obj.getJSONObject("data");
			ResponseProjectInfo info = JSON.parseObject(data.toJSONString(),
					ResponseProjectInfo.class);
			callback.onRequestSuccess(info, obj.getString("msg"));
		} else {
			// The key of the response pair serves as the error code.
			callback.onRequestError(value.getKey() + "", obj.getString("msg")
					.toString());
		}

		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String project_id,
			RequestCallBack<ResponseProjectInfo> callback) {
		this.project_id = project_id;
		postWithCallback(callback, "DELETE");
	}

}
