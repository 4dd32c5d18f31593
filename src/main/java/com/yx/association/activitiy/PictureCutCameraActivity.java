/*
 * Runs a two-step chain of system activities, take a picture and then crop it, and uploads the
 * crop before closing itself. onCreate works out the crop file for the image type and starts the
 * source step only on a fresh start. onActivityResult moves the chain on by request code, and
 * uploadImage sends the saved crop while a loading dialog is shown. openSource and getSourceUri
 * are package-private hooks, so a subclass can change where the picture comes from and keep the
 * crop and upload path.
 */
package com.yx.association.activitiy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.Toast;

import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.bean.UploadImageInfo;
import com.yx.association.observer.ObserverSendPictures;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolUploadImage;
import com.yx.association.util.CommonUtil;
import com.yx.association.view.MyLoading;

import java.io.File;

/**
 * 拍照后裁剪成正方形的头像/logo, 按 intent 的 "imageType" 上传, 结果经 ObserverSendPictures 交给调用者, 然后关闭。
 * PictureCutLoaclActivity 只把来源换成相册。
 */
public class PictureCutCameraActivity extends BaseActivity {

	/** 拍照或从相册选图 */
	static final int PHOTO_REQUEST_SOURCE = 1;
	/**
	 * Request code of the crop step; onActivityResult tells the two steps apart by these codes.
	 */
	static final int PHOTO_REQUEST_CUT = 2;
	/** 裁剪出的边长 */
	private static final int CUT_SIZE = 200;

	/** 相机把照片写到这里 */
	private File cameraFile = new File(Environment.getExternalStorageDirectory()
			+ File.separator + "association", "img.jpg");
	/**
	 * Crop file in the app's cache directory, one per image type, e.g. type logo gives
	 * cut_logo.jpg; it is both the upload body and the path passed on to the listeners.
	 */
	private File cutFile;
	private String imageType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pick_pic);
		imageType = getIntent().getStringExtra("imageType");
		// A missing imageType extra still yields a name, cut_null.jpg, by string concatenation.
		cutFile = new File(getCacheDir(), "cut_" + imageType + ".jpg");
		// After recreation the chain is already running, so starting the source step again would
		// open a second camera; the pending result still comes in through onActivityResult.
		if (savedInstanceState == null) {
			openSource();
		}
	}

	/** 打开相机 */
	void openSource() {
		// The photo goes to external storage, so without a card there is nowhere to put it and the
		// screen closes at once.
		if (!CommonUtil.isExitsSdcard()) {
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Makes the folder the photo goes into; mkdirs returns false and changes nothing when the
		// folder already exists.
		cameraFile.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, PHOTO_REQUEST_SOURCE);
	}

	/** 要裁剪的图片: 拍照时就是相机写好的文件 */
	Uri getSourceUri(Intent data) {
		// data is ignored here: with EXTRA_OUTPUT set, the camera saves the picture to the known
		// file, and the result intent may not carry it.
		return Uri.fromFile(cameraFile);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 取消拍照、选图或裁剪时直接关闭
		if (resultCode != RESULT_OK) {
			// A cancel or failure at either step ends the whole flow without uploading.
			finish();
		} else if (requestCode == PHOTO_REQUEST_SOURCE) {
			// Only the source Uri differs between camera and gallery; the crop step is the same
			// for both.
			startPhotoZoom(getSourceUri(data));
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			Bitmap photo = data.getParcelableExtra("data");
			// The bitmap is written to cutFile before uploading, because the upload sends the file
			// and not the bitmap.
			CommonUtil.compressBmpToFile(photo, cutFile);
			uploadImage(photo);
		}
	}

	/** 调用系统的裁剪, 裁剪后的图片在返回 intent 的 "data" 中 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Aspect 1 by 1 locks the frame to a square, and outputX/outputY scale it to CUT_SIZE by
		// CUT_SIZE, that is 200 by 200 pixels.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CUT_SIZE);
		intent.putExtra("outputY", CUT_SIZE);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private void uploadImage(final Bitmap bitmap) {
		ProtocolUploadImage pUpload = new ProtocolUploadImage(getApplicationContext());
		// Uploads the file saved in onActivityResult, tagged with imageType; success, error and
		// cancel each end with finish, so the screen does not stay open once the request settles.
		pUpload.fetch(cutFile, imageType, new BaseProtocol.RequestCallBack<UploadImageInfo>() {

			@Override
			public void onRequestStart() {
				// The dialog is looked up through MainActivity.getInstance rather than this
				// screen, and each later callback dismisses it through the same lookup.
				MyLoading.getDialog(MainActivity.getInstance()).show();
			}

			@Override
			public void onRequestLoading(long current, long total) {
			}

			@Override
			public void onRequestSuccess(UploadImageInfo uploadImg, String successMessage) {
				MyLoading.getDialog(MainActivity.getInstance()).dismiss();
				// Listeners get the cropped bitmap, the local crop path as a string, and the
				// server reply.
				ObserverSendPictures.readySendPictures(bitmap, cutFile.toString(), uploadImg);
				finish();
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				MyLoading.getDialog(MainActivity.getInstance()).dismiss();
				// Uses the application context, which stays valid after finish on the next line.
				Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(MainActivity.getInstance()).dismiss();
				finish();
			}
		});
	}
}
