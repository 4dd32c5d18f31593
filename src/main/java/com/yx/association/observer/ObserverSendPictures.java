/*
 * Hands a finished picture, as the Bitmap, its file path and the UploadImageInfo, to every
 * registered listener; the same three objects go to each listener, so a change one listener makes
 * to them is seen by the next.
 */
package com.yx.association.observer;

import android.graphics.Bitmap;

import com.yx.association.bean.UploadImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照或选图上传完成的观察者
 */
public class ObserverSendPictures {

	private static List<sendPicturesListener> listeners = new ArrayList<sendPicturesListener>();

	public interface sendPicturesListener {
		void onSelectedPicture(Bitmap avatar, String filePath, UploadImageInfo uploadImg);
	}

	public static void addListener(sendPicturesListener listener) {
		// Adding an already registered listener is ignored.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(sendPicturesListener listener) {
		listeners.remove(listener);
	}

	/** 通知图片已上传 */
	public static void readySendPictures(Bitmap avatar, String filePath, UploadImageInfo uploadImg) {
		for (sendPicturesListener listener : new ArrayList<sendPicturesListener>(listeners)) {
			listener.onSelectedPicture(avatar, filePath, uploadImg);
		}
	}
}
