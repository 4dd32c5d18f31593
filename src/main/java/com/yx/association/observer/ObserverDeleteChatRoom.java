/*
 * Notifies each registered listener, via onDeleteChatRoom, of a ChatRoom removed locally.
 * Listeners sit in a static list with duplicates ignored and remain until removeListener is
 * called.
 */
package com.yx.association.observer;

import com.yx.association.bean.ChatRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室被删除（解散）的观察者
 */
public class ObserverDeleteChatRoom {

	private static List<OnDeleteChatRoomListener> listeners = new ArrayList<OnDeleteChatRoomListener>();

	public interface OnDeleteChatRoomListener {
		void onDeleteChatRoom(ChatRoom chatRoom);
	}

	public static void addListener(OnDeleteChatRoomListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(OnDeleteChatRoomListener listener) {
		listeners.remove(listener);
	}

	/** 通知聊天室已从本地删除 */
	public static void deleteChatRoom(ChatRoom chatRoom) {
		// A copy of the list is walked, so a listener may unregister itself while reacting to the
		// deletion.
		for (OnDeleteChatRoomListener listener : new ArrayList<OnDeleteChatRoomListener>(listeners)) {
			listener.onDeleteChatRoom(chatRoom);
		}
	}
}
