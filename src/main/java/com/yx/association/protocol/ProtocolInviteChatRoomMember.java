/*
 * Adds members to a chat with a POST to /chatMember, sending member_ids and chat_id in that order.
 * The raw reply is logged. On success the callback gets null and the server's msg, since no bean
 * is parsed. Otherwise it receives the pair key as text plus msg.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.yx.association.http.KeyValuePair;
import com.yx.association.log.LogUtils;

public class ProtocolInviteChatRoomMember extends YXBaseProtocol {
	private static final String LOG_TAG="ProtocolInviteChatRoomMember";
	public ProtocolInviteChatRoomMember(Context context) {
		super(context);
	}

	@Override
	public String[] getKeys() {
        String[] strings = { "member_ids","chat_id" } ;//将用户增加到群聊
		return strings;
	}

	@Override
	String getUrlDetail() {
		return "/chatMember";
	}

	@Override
	KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> pair) {
		LogUtils.d(LOG_TAG,pair.getValue());
		JSONObject jo=JSONObject.parseObject(pair.getValue());
		if(jo.getInteger("code")==CODE_SUCCESS)
		{
			callback.onRequestSuccess(null,jo.getString("msg"));
		}else{
			callback.onRequestError(String.valueOf(pair.getKey()), jo.getString("msg").toString());
		}

		return null;
	}
	@Override
	String getMethod() {
		return "POST";
	}

	public void fetch(String member_ids, String chat_id,RequestCallBack<String> callback) {
		// member_ids comes first and chat_id second, the same order as in getKeys.
		postWithCallback(callback,member_ids,chat_id);
	}
}
