/*
 * Forwards a clicked system message's MemberInfoChanged to every registered listener, one after
 * another on the calling thread; listeners sit in a static list shared across the process, so each
 * stays reachable until removeListener is called.
 */
package com.yx.association.observer;

import com.yx.association.bean.MemberInfoChanged;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表项点击的观察者
 */
public class ObserverSystemMessageClick {

	private static List<OnSystemMessageClickListener> listeners = new ArrayList<OnSystemMessageClickListener>();

	public interface OnSystemMessageClickListener {
		void clickMemberInfoChange(MemberInfoChanged info);
	}

	public static void addListener(OnSystemMessageClickListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(OnSystemMessageClickListener listener) {
		// Removing a listener that was never added changes nothing.
		listeners.remove(listener);
	}

	/** 通知点击了一条系统消息 */
	public static void clickCheckMemberInfoDetail(MemberInfoChanged info) {
		for (OnSystemMessageClickListener listener : new ArrayList<OnSystemMessageClickListener>(listeners)) {
			listener.clickMemberInfoChange(info);
		}
	}
}
