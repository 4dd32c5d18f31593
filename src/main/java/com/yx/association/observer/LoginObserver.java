/*
 * Tells registered login listeners about logout through onLogout; every method is synchronized on
 * the class, so adding, removing and notifying never overlap.
 */
package com.yx.association.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录状态的观察者。notifyLogout 也从协议的工作线程调用，所以各方法同步。
 */
public class LoginObserver {

	private static List<OnLoginListener> listeners = new ArrayList<OnLoginListener>();

	public interface OnLoginListener {
		void onLogin();
		void onLogout();
	}

	public static synchronized void addListener(OnLoginListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static synchronized void removeListener(OnLoginListener listener) {
		listeners.remove(listener);
	}

	/** 通知已退出登录 */
	public static synchronized void notifyLogout() {
		// Callbacks run while the class lock is held; the copy still lets a listener unregister
		// during onLogout.
		for (OnLoginListener listener : new ArrayList<OnLoginListener>(listeners)) {
			listener.onLogout();
		}
	}
}
