/*
 * Passes the current count of selected pictures to each listener held in a process-wide static
 * list, calling them in registration order on the caller's thread.
 */
package com.yx.association.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片数量的观察者
 */
public class ObserverSelectPicNum {

	private static List<OnSelectPicNumListener> listeners = new ArrayList<OnSelectPicNumListener>();

	public interface OnSelectPicNumListener {
		void onSelectNumber(int number);
	}

	public static void addListener(OnSelectPicNumListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(OnSelectPicNumListener listener) {
		listeners.remove(listener);
	}

	/** 通知已选图片数量 */
	public static void selectNumber(int number) {
		// Working on a copy lets a listener unregister itself inside onSelectNumber.
		for (OnSelectPicNumListener listener : new ArrayList<OnSelectPicNumListener>(listeners)) {
			listener.onSelectNumber(number);
		}
	}
}
