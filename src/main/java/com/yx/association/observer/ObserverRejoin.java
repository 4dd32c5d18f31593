/*
 * Informs each registered listener that the member with the given id has rejoined; listeners are
 * stored statically, once each, until removed.
 */
package com.yx.association.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员重新入会的观察者
 */
public class ObserverRejoin {

	private static List<OnRejoinListener> listeners = new ArrayList<OnRejoinListener>();

	public interface OnRejoinListener {
		void onRejoined(String id);
	}

	public static void addListener(OnRejoinListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(OnRejoinListener listener) {
		listeners.remove(listener);
	}

	/** 通知会员 id 已重新入会 */
	public static void notifyRejoined(String id) {
		// The snapshot lets a listener unregister inside onRejoined without breaking the loop.
		for (OnRejoinListener listener : new ArrayList<OnRejoinListener>(listeners)) {
			listener.onRejoined(id);
		}
	}
}
