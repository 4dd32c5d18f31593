/*
 * Tells each registered listener that the voice of a MessageInfoExtras has a downloaded file at
 * fileUrl; the message object is passed as is, so every listener sees the same instance.
 */
package com.yx.association.observer;

import com.yx.association.receiver.MessageInfoExtras;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音下载状态的观察者
 */
public class ObserverVoiceStatusChange {

	private static List<OnVoiceStatusListener> listeners = new ArrayList<OnVoiceStatusListener>();

	public interface OnVoiceStatusListener {
		void onVoiceDownLoad(MessageInfoExtras message, String fileUrl);
	}

	public static void addListener(OnVoiceStatusListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(OnVoiceStatusListener listener) {
		listeners.remove(listener);
	}

	/** 通知 message 的语音已下载到 fileUrl */
	public static void voiceDownloaded(MessageInfoExtras message, String fileUrl) {
		// Listeners run in the order they were added, each finishing before the next starts.
		for (OnVoiceStatusListener listener : new ArrayList<OnVoiceStatusListener>(listeners)) {
			listener.onVoiceDownLoad(message, fileUrl);
		}
	}
}
