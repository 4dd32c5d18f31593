/*
 * Passes a model id with its new comment count and join count, all as strings, to each registered
 * listener. The static list ignores duplicate registrations and keeps listeners until they are
 * removed.
 */
package com.yx.association.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动、项目的评论数和参与数变动的观察者
 */
public class ObserverAPInfoChange {

	private static List<OnAPInfoChangeListener> listeners = new ArrayList<OnAPInfoChangeListener>();

	public interface OnAPInfoChangeListener {
		void onapInfoChange(String modelId, String commentNum, String joinNo);
	}

	public static void addListener(OnAPInfoChangeListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(OnAPInfoChangeListener listener) {
		listeners.remove(listener);
	}

	/** 通知活动或项目 modelId 的评论数和参与数 */
	public static void apInfoChange(String modelId, String commentNum, String joinNo) {
		// A copy is iterated so listeners can unregister during onapInfoChange; calls follow
		// registration order.
		for (OnAPInfoChangeListener listener : new ArrayList<OnAPInfoChangeListener>(listeners)) {
			listener.onapInfoChange(modelId, commentNum, joinNo);
		}
	}
}
