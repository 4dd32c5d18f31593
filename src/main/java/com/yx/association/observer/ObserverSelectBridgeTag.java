/*
 * Broadcasts a chosen BridgeTagInfo and its source type to each registered listener in turn;
 * registrations live in one static list shared by the whole process and stay until removed.
 */
package com.yx.association.observer;

import com.yx.association.bean.BridgeTagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 桥标签选中的观察者
 */
public class ObserverSelectBridgeTag {

	private static List<SelectBridgeTagListener> listeners = new ArrayList<SelectBridgeTagListener>();

	public interface SelectBridgeTagListener {
		void onSelectTags(BridgeTagInfo tag, int type);
	}

	public static void addListener(SelectBridgeTagListener listener) {
		// contains uses equals, so registering the same listener twice leaves one entry and one
		// callback.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(SelectBridgeTagListener listener) {
		listeners.remove(listener);
	}

	/** 通知选中了标签 tag，type 为来源 */
	public static void selectBridgeTag(BridgeTagInfo tag, int type) {
		for (SelectBridgeTagListener listener : new ArrayList<SelectBridgeTagListener>(listeners)) {
			listener.onSelectTags(tag, type);
		}
	}
}
