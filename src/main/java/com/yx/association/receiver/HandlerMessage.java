/*
 * Tags an incoming custom-message intent with marker extras according to its message type.
 * dispatchHandlerMessage first parses the intent's key_message_extra JSON into MessageExtras, then
 * runs every handler on the same intent. Each handler acts only for the action
 * receiveCustomMessage and, for its msg_type values, puts an extra whose key and value are the
 * same constant, so later code can test for its presence. The handlers do not stop one another, so
 * one type can receive more than one tag.
 */
package com.yx.association.receiver;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.log.LogUtils;

/** 处理自定义消息 */
public class HandlerMessage {

	/**
	 * Marker keys; each is also the value written under itself.
	 */
	public static final String CHAT_MESSAGE = "chat_message";
	public static final String SYSTEM_MESSAGE = "system_message";
	public static final String DEVICE_LOGOUT = "device_logout";
	public static final String UPDATE_CONTACT = "update_contact";
	public static final String RED_NOTICE = "red_notice";
	public static final String SHOW_DIALOG = "show_dialog";
	
	private static final String LOG_TAG = "HandlerMessage";

	/**
	 * Set only by a successful analyzeData; the one-argument handlers read it.
	 */
	private MessageExtras mExtras;
	private Context mContext;
	private Intent mIntent;

	public HandlerMessage() {

	}

	/**
	 * context 上下文
	 */
	public HandlerMessage(Context context) {
		mContext = context;
	}

	/**
	 * Only this constructor sets the intent, which dispatchHandlerMessage needs.
	 */
	public HandlerMessage(Context context, Intent intent) {
		this.mContext = context;
		this.mIntent = intent;
	}

	/**
	 * 类型区分，决定广播发送的动态变量
	 */
	public void dispatchHandlerMessage() {
		// On a parse failure no handler runs, so the intent gets no tags.
		if (analyzeData()) {
			handlerChatMessage(mIntent);
			handlerSystemMessage(mIntent);
			handlerLogoutMessage(mIntent);
			handlerUpdateContactInfo(mIntent);
			handlerNoticeRedMeassage(mIntent);
		}
	}

	/**
	 * 解析反馈后的消息
	 * 
	 * @return 是否解析成功
	 */
	private boolean analyzeData() {
		boolean isDiffine = false;
		try {
			// Any failure here, including a null intent or an invalid JSON extra, is caught and
			// turned into false.
			JSONObject json_extras = JSON.parseObject(mIntent.getStringExtra("key_message_extra"));
			MessageExtras mExtras = JSON.parseObject(json_extras.toJSONString(), MessageExtras.class);
			this.mExtras = mExtras;
			isDiffine = true;
		} catch (Exception e) {
			isDiffine = false;
			LogUtils.d(LOG_TAG, "HandlerMessage analyzeData error");
		}

		return isDiffine;
	}

	/** 处理聊天消息 */
	public void handlerChatMessage(Intent intent) {
		// Uses the extras from the last analyzeData call; the two-argument form takes them
		// explicitly.
		handlerChatMessage(intent, mExtras);
	}

	/**
	 * Five types share CHAT_MESSAGE; any other action or type leaves the intent unchanged.
	 */
	public void handlerChatMessage(Intent intent, MessageExtras extras) {
		String action = intent.getAction();
		int msg_type = extras.getMsg_type();

		if ("receiveCustomMessage".equals(action)) {
			switch (msg_type) {
			case 10000:
			case 10010:
			case 10011:
			case 10012:
			case 10050:
				intent.putExtra(CHAT_MESSAGE, CHAT_MESSAGE);
				break;
			default:
				break;
			}
		}
	}

	/** 处理系统消息 */
	public void handlerSystemMessage(Intent intent) {
		handlerSystemMessage(intent, mExtras);
	}

	public void handlerSystemMessage(Intent intent, MessageExtras extras) {
		String action = intent.getAction();
		int msg_type = extras.getMsg_type();

		if ("receiveCustomMessage".equals(action)) {
			switch (msg_type) {
			case 10030:
				intent.putExtra(SYSTEM_MESSAGE, SYSTEM_MESSAGE);
				break;
			default:
				break;
			}
		}
	}

	/** 处理退出界面的消息 */
	public void handlerLogoutMessage(Intent intent) {
		handlerLogoutMessage(intent, mExtras);
	}

	public void handlerLogoutMessage(Intent intent, MessageExtras extras) {
		String action = intent.getAction();
		int msg_type = extras.getMsg_type();

		if ("receiveCustomMessage".equals(action)) {
			switch (msg_type) {
			case 10040:
				intent.putExtra(DEVICE_LOGOUT, DEVICE_LOGOUT);
				break;
			default:
				break;
			}
		}
	}

	/** 处理更新联系人的消息 */
	public void handlerUpdateContactInfo(Intent intent) {
		handlerUpdateContactInfo(intent, mExtras);
	}

	public void handlerUpdateContactInfo(Intent intent, MessageExtras extras) {
		String action = intent.getAction();
		int msg_type = extras.getMsg_type();

		if ("receiveCustomMessage".equals(action)) {
			switch (msg_type) {
			case 10052:
				intent.putExtra(UPDATE_CONTACT, UPDATE_CONTACT);
				break;
			default:
				break;
			}
		}
	}
	
	/** 处理消息通知中的红点通知 */
	public void handlerNoticeRedMeassage(Intent intent) {
		handlerNoticeRedMeassage(intent, mExtras);
	}
	
	public void handlerNoticeRedMeassage(Intent intent, MessageExtras extras) {
		String action = intent.getAction();
		int msg_type = extras.getMsg_type();
		
		if ("receiveCustomMessage".equals(action)) {
			switch (msg_type) {
			// Type 10030 is also tagged SYSTEM_MESSAGE by handlerSystemMessage, so such a message
			// carries both markers.
			case 10030:
			case 10060:
				intent.putExtra(RED_NOTICE, RED_NOTICE);
				break;
			default:
				break;
			}
		}
	}

}
