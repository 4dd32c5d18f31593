/*
 * Forwards the id of a reviewed membership application to each registered listener via onAuthed;
 * registration is static and skips a listener already present.
 */
package com.yx.association.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 入会申请审核结果的观察者
 */
public class ObserverAuth {

	private static List<OnAuthListener> listeners = new ArrayList<OnAuthListener>();

	public interface OnAuthListener {
		void onAuthed(String id);
	}

	public static void addListener(OnAuthListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(OnAuthListener listener) {
		listeners.remove(listener);
	}

	/** 通知会员 id 的申请已审核 */
	public static void notifyAuthed(String id) {
		// Iterates a snapshot so removal inside onAuthed is allowed.
		for (OnAuthListener listener : new ArrayList<OnAuthListener>(listeners)) {
			listener.onAuthed(id);
		}
	}
}
