/*
 * Reports a chat room's new member count to each registered listener through onNumberChanged.
 * Listeners are held in a static list without duplicates until removed.
 */
package com.yx.association.observer;

import com.yx.association.bean.ChatRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室设置（人数）变动的观察者
 */
public class ObserverChatSetting {

	private static List<OnChatSettingListener> listeners = new ArrayList<OnChatSettingListener>();

	public interface OnChatSettingListener {
		void onNumberChanged(ChatRoom chat, int num);
	}

	public static void addListener(OnChatSettingListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(OnChatSettingListener listener) {
		listeners.remove(listener);
	}

	/** 通知聊天室 chat 的人数变为 num */
	public static void notifySetting(ChatRoom chat, int num) {
		// num is forwarded as given; iterating a copy lets listeners remove themselves during the
		// callback.
		for (OnChatSettingListener listener : new ArrayList<OnChatSettingListener>(listeners)) {
			listener.onNumberChanged(chat, num);
		}
	}
}
