/*
 * Carries two kinds of chat events to the same listeners: a new message through newlyMessage, and
 * a chat room to add or refresh, with the causing message type, through insertNewMessage. Each
 * listener implements both callbacks and is stored once in a static list.
 */
package com.yx.association.observer;

import com.yx.association.bean.ChatRoom;
import com.yx.association.receiver.MessageInfoExtras;

import java.util.ArrayList;
import java.util.List;

/**
 * 新消息的观察者：首页的会话列表和聊天页的消息列表由它更新
 */
public class ObserverMessageComming {

	private static List<OnMessagCommingListener> listeners = new ArrayList<OnMessagCommingListener>();

	public interface OnMessagCommingListener {
		void onNewMessage(MessageInfoExtras message);
		void onInsertMessage(ChatRoom chatRoom, int type);
	}

	public static void addListener(OnMessagCommingListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(OnMessagCommingListener listener) {
		listeners.remove(listener);
	}

	/** 通知收到新消息（所属聊天室已在本地，已更新） */
	public static void newlyMessage(MessageInfoExtras message) {
		// Only onNewMessage is called here; onInsertMessage fires only from insertNewMessage.
		for (OnMessagCommingListener listener : new ArrayList<OnMessagCommingListener>(listeners)) {
			listener.onNewMessage(message);
		}
	}

	/** 通知首页加入或刷新聊天室 chatRoom，type 为引起它的消息类型 */
	public static void insertNewMessage(ChatRoom chatRoom, int type) {
		// type passes through unchanged; the copy lets a listener unregister during the callback.
		for (OnMessagCommingListener listener : new ArrayList<OnMessagCommingListener>(listeners)) {
			listener.onInsertMessage(chatRoom, type);
		}
	}
}
