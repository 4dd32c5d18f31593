/*
 * Carries two member events, a title change for a member id and that member leaving, over one
 * static listener list, so each listener must implement both callbacks and receives both kinds.
 */
package com.yx.association.observer;

import com.yx.association.bean.MemberTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员头衔变动和会员退会的观察者
 */
public class ObserverTitle {

	private static List<OnTitleChangedListener> listeners = new ArrayList<OnTitleChangedListener>();

	public interface OnTitleChangedListener {
		void onTitleChanged(String id, MemberTitle title);
		void onExitHandler(String id);
	}

	public static void addListener(OnTitleChangedListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(OnTitleChangedListener listener) {
		listeners.remove(listener);
	}

	/** 通知会员 id 的头衔变为 title */
	public static void notifyChanged(String id, MemberTitle title) {
		for (OnTitleChangedListener listener : new ArrayList<OnTitleChangedListener>(listeners)) {
			listener.onTitleChanged(id, title);
		}
	}

	/** 通知会员 id 已退会 */
	public static void nofifyExitHandler(String id) {
		// Like notifyChanged, iterates a copy of the list, so a listener may call removeListener
		// from inside onExitHandler without breaking the loop.
		for (OnTitleChangedListener listener : new ArrayList<OnTitleChangedListener>(listeners)) {
			listener.onExitHandler(id);
		}
	}
}
