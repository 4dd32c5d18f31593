/*
 * Runs the parent's pick, crop and upload chain and overrides only the two source hooks, so the
 * picture is chosen from the gallery; the chosen image's Uri comes back as the result data and
 * goes straight to cropping.
 */
package com.yx.association.activitiy;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 从相册选一张图, 裁剪、上传, 同 PictureCutCameraActivity。
 */
public class PictureCutLoaclActivity extends PictureCutCameraActivity {

	/** 打开相册 */
	@Override
	void openSource() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, PHOTO_REQUEST_SOURCE);
	}

	@Override
	Uri getSourceUri(Intent data) {
		return data.getData();
	}
}
