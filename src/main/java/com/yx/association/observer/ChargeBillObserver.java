/*
 * Broadcasts a charge bill id to every registered listener when the bill changes. Listeners live
 * in one static list, stay until removed, and adding the same one twice has no effect.
 */
package com.yx.association.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 收费单变动（已处理、已删除）的观察者
 */
public class ChargeBillObserver {

	private static List<OnBillChangedListener> listeners = new ArrayList<OnBillChangedListener>();

	public interface OnBillChangedListener {
		void onBillChanged(String id);
	}

	public static void addListener(OnBillChangedListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(OnBillChangedListener listener) {
		listeners.remove(listener);
	}

	/** 通知收费单 id 已变动 */
	public static void notifyChanged(String id) {
		// Loops over a copy, so a listener may remove itself inside onBillChanged without breaking
		// the iteration.
		for (OnBillChangedListener listener : new ArrayList<OnBillChangedListener>(listeners)) {
			listener.onBillChanged(id);
		}
	}
}
