/*
 * Relays a long press on a sender's avatar, as the message and the sender's contact, to every
 * registered listener. The static list skips a listener already added, so each gets one call per
 * press.
 */
package com.yx.association.observer;

import com.yx.association.bean.ContactInfo;
import com.yx.association.receiver.MessageInfoExtras;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表中头像长按的观察者
 */
public class ObserverChatItemClick {

	private static List<OnChatItemClickListener> listeners = new ArrayList<OnChatItemClickListener>();

	public interface OnChatItemClickListener {
		void onUserHeadLongClick(MessageInfoExtras message, ContactInfo contact);
	}

	public static void addListener(OnChatItemClickListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(OnChatItemClickListener listener) {
		listeners.remove(listener);
	}

	/** 通知长按了 message 发送者 contact 的头像 */
	public static void userHeadClick(MessageInfoExtras message, ContactInfo contact) {
		// Both arguments pass through unchanged; the loop runs over a copy so a listener may
		// unregister while handling the press.
		for (OnChatItemClickListener listener : new ArrayList<OnChatItemClickListener>(listeners)) {
			listener.onUserHeadLongClick(message, contact);
		}
	}
}
