/*
 * Relays a new remind number and its type to every registered listener, synchronously on the
 * calling thread and in the order they were added; the list is static, so one registration serves
 * the whole process until removeListener.
 */
package com.yx.association.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 未读消息总数变化的观察者
 */
public class ObserverRemindeNumberChange {

	private static List<OnNumberChangeListener> listeners = new ArrayList<OnNumberChangeListener>();

	public interface OnNumberChangeListener {
		void onRemindNumberChange(int remindNumber, int type);
	}

	public static void addListener(OnNumberChangeListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(OnNumberChangeListener listener) {
		listeners.remove(listener);
	}

	/** 通知未读消息总数 */
	public static void reminderNumberChange(int remindNumber, int type) {
		// Iterates a copy so a callback may add or remove listeners without a
		// ConcurrentModificationException.
		for (OnNumberChangeListener listener : new ArrayList<OnNumberChangeListener>(listeners)) {
			listener.onRemindNumberChange(remindNumber, type);
		}
	}
}
