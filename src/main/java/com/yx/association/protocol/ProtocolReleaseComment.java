/*
 * Posts a comment by sending content, model_type, model_id and parent_id to /comment. A success
 * code leads parseResponse to bind the data object to CommentInfoDetail and hand it to the
 * callback with the server message. Any other code reports the response pair's key and that
 * message.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.CommentInfoDetail;
import com.yx.association.http.KeyValuePair;

/**
 *@item 发表评论
 */
public class ProtocolReleaseComment extends YXBaseProtocol {
	private static final String LOG_TAG = "ProtocolReleaseComment";

	public ProtocolReleaseComment(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
		return new String[] { "content", "model_type", "model_id", "parent_id" };
	}

	@Override
	String getUrlDetail() {
		return "/comment";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(
			KeyValuePair<Integer, String> response) {
		JSONObject jsonObject = JSON.parseObject(response.getValue());
		// getInteger returns an Integer, so a body without code makes this unboxing throw a
		// NullPointerException.
		int code = jsonObject.getInteger("code");
		if (code == CODE_SUCCESS) {
			CommentInfoDetail commentInfoDetail = new CommentInfoDetail();
			JSONObject data = jsonObject.getJSONObject("data");
			commentInfoDetail = JSON.parseObject(data.toJSONString(),
					CommentInfoDetail.class);
			callback.onRequestSuccess(commentInfoDetail,
					jsonObject.getString("msg"));
		} else {
			callback.onRequestError(String.valueOf(response.getKey()), jsonObject.getString("msg"));

		}
		return null;
	}

	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String content, String model_type, String model_id,
			String parent_id, RequestCallBack<CommentInfoDetail> callack) {
		// Arguments follow the getKeys order, each as a String, with the callback given first to
		// postWithCallback.
		postWithCallback(callack, content, model_type, model_id, parent_id);
	}

}
