package com.yx.association.receiver;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.UserInfo;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetMessageUnRead;
import com.yx.association.util.SharedDataUtil;

/**
 * 取回应用不在前台时到达的消息，逐条按推送消息的路径交给 MessageReceiver，
 * 由它更新聊天室、未读数和列表。
 */
public class MessageUnReadHandler {

	/**
	 * Asks for the messages after the last message id this member has seen (kept by
	 * MessageReceiver). Does nothing while no member is logged in.
	 */
	public void execute(Context context) {
		if (UserInfo.getInstance().getMember() == null)
			return;
		// The application context is kept because the callback may run after the caller's activity
		// is gone.
		final Context appContext = context.getApplicationContext();
		String memberId = UserInfo.getInstance().getMember().getMember_id();
		// The key includes the member id, so each member resumes from their own last message id.
		String lastMsgId = SharedDataUtil.getSharedData(appContext, SharedDataUtil.LAST_MESSAGE_ID,
				memberId + "_" + SharedDataUtil.LAST_MESSAGE_ID, "");
		ProtocolGetMessageUnRead protocol = new ProtocolGetMessageUnRead(appContext);
		protocol.fetch(lastMsgId, new BaseProtocol.BaseRequestCallBack<MessageUnReadHistory>() {
			@Override
			public void onRequestSuccess(MessageUnReadHistory history, String successMessage) {
				for (JSONObject message : history.getData()) {
					// Each message is replayed as if it had been pushed, so it passes through
					// HandlerMessage and MessageReceiver in list order.
					PushReceiver.sendCustomMessage(appContext, message.toJSONString());
				}
			}
		});
	}
}
