/*
 * Tells every registered listener that the chat history of the room with the given id was cleared.
 * A listener added twice is stored once and stays in the static list until removed.
 */
package com.yx.association.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 清空聊天记录的观察者
 */
public class ObserverClearMessage {

	private static List<OnClearMessageListener> listeners = new ArrayList<OnClearMessageListener>();

	public interface OnClearMessageListener {
		void onCleared(String id);
	}

	public static void addListener(OnClearMessageListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(OnClearMessageListener listener) {
		listeners.remove(listener);
	}

	/** 通知聊天室 id 的聊天记录已清空 */
	public static void notifyCleared(String id) {
		// Snapshot iteration lets onCleared call removeListener without disturbing the loop.
		for (OnClearMessageListener listener : new ArrayList<OnClearMessageListener>(listeners)) {
			listener.onCleared(id);
		}
	}
}
