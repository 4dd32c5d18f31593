/*
 * Holds listeners for network connection changes in a static list; a listener added twice is
 * stored once and remains until removeListener is called.
 */
package com.yx.association.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络连接变化的观察者
 */
public class ObserverNetworkChanged {

	private static List<OnNetConnectListener> listeners = new ArrayList<OnNetConnectListener>();

	public interface OnNetConnectListener {
		void netConnectChanged(Boolean isConnect);
	}

	public static void addListener(OnNetConnectListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(OnNetConnectListener listener) {
		listeners.remove(listener);
	}
}
