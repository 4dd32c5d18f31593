/*
 * Hands an updated AlbumInfo to every registered listener through onAlbumUpdated. Listeners are
 * kept in a static list with no duplicates and stay until removeListener is called.
 */
package com.yx.association.observer;

import com.yx.association.bean.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册内容（照片增删）变动的观察者
 */
public class ObserverAlbumManager {

	private static List<OnAlbumUpdateListener> listeners = new ArrayList<OnAlbumUpdateListener>();

	public interface OnAlbumUpdateListener {
		void onAlbumUpdated(AlbumInfo album);
	}

	public static void addListener(OnAlbumUpdateListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(OnAlbumUpdateListener listener) {
		listeners.remove(listener);
	}

	/** 通知相册已更新 */
	public static void updateNewAlbum(AlbumInfo album) {
		// Every listener receives the same AlbumInfo object, so a change one makes to it is seen
		// by later ones.
		for (OnAlbumUpdateListener listener : new ArrayList<OnAlbumUpdateListener>(listeners)) {
			listener.onAlbumUpdated(album);
		}
	}
}
