/*
 * Routes a request to resend a message to each registered listener through onReSendMessage. The
 * static list keeps one entry per listener until it is removed.
 */
package com.yx.association.observer;

import com.yx.association.receiver.MessageInfoExtras;

import java.util.ArrayList;
import java.util.List;

/**
 * 重发消息的观察者
 */
public class ObserverReSendMessage {

	private static List<OnReSendMessageListener> listeners = new ArrayList<OnReSendMessageListener>();

	public interface OnReSendMessageListener {
		void onReSendMessage(MessageInfoExtras message);
	}

	public static void addListener(OnReSendMessageListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(OnReSendMessageListener listener) {
		listeners.remove(listener);
	}

	/** 请求重发 message */
	public static void reSendMessage(MessageInfoExtras message) {
		// Every listener gets the same message object; a copy of the list is iterated so removal
		// mid-loop is allowed.
		for (OnReSendMessageListener listener : new ArrayList<OnReSendMessageListener>(listeners)) {
			listener.onReSendMessage(message);
		}
	}
}
