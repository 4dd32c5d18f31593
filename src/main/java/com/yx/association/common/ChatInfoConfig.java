/*
 * Holds chat settings in static fields, so every instance reads and writes the same values. The
 * two-argument constructor overwrites the shared context and chat id. The getters return whatever
 * was last set.
 */
package com.yx.association.common;

import android.content.Context;

// 聊天相关配置实例类
public class ChatInfoConfig {

	enum SettingStatus {
		NO, YES;
	};

	private static final String LOG_TAG = "ChatInfoConfig";
	public static String mChatId; // 房间Id
	/**
	 * Defaults are the enum name "NO"; these fields are separate from mMessageSetTop and
	 * mMessageNotDisturb, which start null.
	 */
	public static String MESSAGE_SET_TOP = SettingStatus.NO.name(); // 是否置顶
	public static String MESSAGE_NOT_DISTURB = SettingStatus.NO.name();// 免打扰
	public static Context mContext;
	public static String mMessageSetTop;
	public static String mMessageNotDisturb;

	public ChatInfoConfig() {
	}

	public ChatInfoConfig(Context context, String chat_id) {
		mContext = context;
		mChatId = chat_id;
	}

	/**
	 * 是否置顶
	 */
	public String getMessageSetTop(String chat_id) {

		return mMessageSetTop;
	}

	public void setMessageSetTop(String messageSetTop) {
		mMessageSetTop = messageSetTop;
	}

	/**
	 * 是否开启免打扰
	 */
	public String getMessageNotDisturb() {

		return mMessageNotDisturb;
	}

	public void setMessageNotDisturb(String messageNotDisturb) {
		mMessageNotDisturb = messageNotDisturb;
	}
}
