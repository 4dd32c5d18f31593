/*
 * Static helpers: the start-up route that sends a logged-in member to the home page, first
 * registering a first visit to a community and storing its fixed chat rooms, plus picture helpers
 * for compressing, scaling, reading EXIF rotation and rotating, and a storage check. The
 * first-visit path chains two requests, the second started only from the first one's success; both
 * share FirstEnterCallBack, so the loading dialog and the fallback to the home page behave the
 * same.
 */
package com.yx.association.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import com.yx.association.MainActivity;
import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.ResponseFixedChatRoom;
import com.yx.association.bean.UserInfo;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolChangelessChatRoomList;
import com.yx.association.protocol.ProtocolFirstEnter;
import com.yx.association.sqlite.ChatRoomsDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.view.MyLoading;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommonUtil {

	/** 上传前压缩到的大小(KB) */
	private static final int MAX_SIZE_KB = 200;
	/** 从本地读图时的最大边长(像素) */
	private static final int MAX_SIDE = 1280;

	/**
	 * 打开第一个界面。flag 0: 没有登录过, 进入登录中心; flag 1: 已登录的会员, 进入首页。
	 * 会员第一次进入当前商盟时(uid_cid_first_time 不是"1"), 先告诉服务器首次进入,
	 * 再把固定聊天室存入本地数据库并记下已进入过, 然后才进入首页, 首页就能显示这些聊天室。
	 */
	public static void getIfFirstTimeLogin(final Context context, int flag) {
		if (flag == 0) {
			MainActivity.getInstance().backToLogin();
			return;
		}
		// The flag is kept per account uid and community cid, so the same account entering another
		// community runs the first-visit steps again.
		final String key = UserInfo.getInstance().getUid() + "_"
				+ UserInfo.getInstance().getMember().getCommunity().getCid()
				+ "_first_time";
		String firstTime = SharedDataUtil.getSharedData(context,
				SharedDataUtil.SAVED_USERINFO, key, "0");
		if (firstTime.equals("1")) {
			MainActivity.getInstance().backToRoot();
			return;
		}
		// If this request fails or is cancelled, FirstEnterCallBack opens the home page without
		// setting the flag, so the steps repeat on the next start.
		new ProtocolFirstEnter(context).fetch(new FirstEnterCallBack() {
			@Override
			public void onRequestSuccess(ResponseFixedChatRoom formData,
					String successMessage) {
				loadFixedChatRooms(context, key);
			}
		});
	}

	/**
	 * 固定聊天室存入数据库(已有的保留本地数据), 都显示在首页, 然后进入首页
	 */
	private static void loadFixedChatRooms(final Context context,
			final String key) {
		new ProtocolChangelessChatRoomList(context).fetch(new FirstEnterCallBack() {
			@Override
			public void onRequestSuccess(ResponseFixedChatRoom formData,
					String successMessage) {
				for (ChatRoom chatRoom : formData.getData()) {
					ChatRoom chatLocal = ChatRoomsDataBaseHelper
							.findChatRoomByChatId(SqliteManager.db,
									chatRoom.getChat_id());
					// A room not yet stored is inserted already marked is_home; a stored one keeps
					// its local data and only gains is_home "1".
					if (chatLocal == null) {
						chatRoom.setIs_home("1");
						ChatRoomsDataBaseHelper.insertChatRoom(
								MainActivity.getInstance(), SqliteManager.db,
								chatRoom);
					} else {
						chatLocal.setIs_home("1");
						ChatRoomsDataBaseHelper.updateChatRoomInfo(
								SqliteManager.db, chatLocal);
					}
				}
				SharedDataUtil.setSharedData(context,
						SharedDataUtil.SAVED_USERINFO, key, "1");
				openHomePage();
			}
		});
	}

	private static void openHomePage() {
		// Closes the dialog that onRequestStart showed; both requests show it, and in this class
		// this is the only place it is dismissed.
		MyLoading.getDialog(MainActivity.getInstance()).dismiss();
		MainActivity.getInstance().backToRoot();
	}

	/**
	 * 首次进入的请求: 加载时显示等待框; 出错或取消时照常进入首页, 下次启动再试
	 */
	private static abstract class FirstEnterCallBack implements
			BaseProtocol.RequestCallBack<ResponseFixedChatRoom> {
		@Override
		public void onRequestStart() {
			MyLoading.getDialog(MainActivity.getInstance()).show();
		}

		@Override
		public void onRequestLoading(long current, long total) {
		}

		@Override
		public void onRequestError(String errorCode, String errorMessage) {
			openHomePage();
		}

		@Override
		public void onCancel() {
			openHomePage();
		}
	}

	/**
	 * 按质量压缩成jpg写入文件, 直到不大于MAX_SIZE_KB(质量最低到10)
	 */
	public static void compressBmpToFile(Bitmap bmp, File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 90;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Example: 350 KB at 90 becomes 280 KB at 80, then 190 KB at 70, and the loop stops;
		// integer division makes 200.9 KB count as 200, and at quality 10 the loop stops even if
		// the result is still larger.
		while (baos.toByteArray().length / 1024 > MAX_SIZE_KB && options > 10) {
			baos.reset();
			options -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		try {
			// An IOException is printed and not rethrown, so the method returns the same way
			// whether or not the file was written.
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取本地图片, 按比例缩小到最长边不超过MAX_SIDE; 不是图片时返回null
	 */
	public static Bitmap getBitmapFromLocal(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Halves until the longest side fits: for 4000x3000, 4000 > 1280 and 2000 > 1280, then
		// 1000 fits, so sample is 4 and the result is about 1000x750.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 原样读取本地图片; 文件不存在时返回null
	 */
	public static Bitmap getLoacalBitmap(String url) {
		try {
			FileInputStream fis = new FileInputStream(url);
			// decodeStream returns null when the bytes are not an image, so null also comes back
			// for a file that exists.
			Bitmap bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 读取照片exif中的旋转角度(0, 90, 180, 270)
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// A missing tag reads as ORIENTATION_NORMAL, and mirrored or other values fall through
			// the switch, so both cases give 0.
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 把图片顺时针旋转angle度
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// The result is sized to the rotated bounds, so a rotation of 90 or 270 swaps width and
		// height.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * 是否有可用的sd卡
	 */
	public static boolean isExitsSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
