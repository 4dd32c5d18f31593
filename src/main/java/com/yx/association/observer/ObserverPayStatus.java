/*
 * Announces the id of a paid charge bill to every registered listener; the static list rejects
 * duplicate registrations.
 */
package com.yx.association.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 收费单支付状态的观察者
 */
public class ObserverPayStatus {

	private static List<OnPayStatusListener> listeners = new ArrayList<OnPayStatusListener>();

	public interface OnPayStatusListener {
		void onPayed(String id);
	}

	public static void addListener(OnPayStatusListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(OnPayStatusListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Calls onPayed once per listener, looping over a copy so listeners can be removed during the
	 * call.
	 */
	public static void notifyPayed(String id) {
		for (OnPayStatusListener listener : new ArrayList<OnPayStatusListener>(listeners))
			listener.onPayed(id);
	}
}
