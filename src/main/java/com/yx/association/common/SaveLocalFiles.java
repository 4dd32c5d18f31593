/*
 * Maps each kind of cached content to a File under the app's internal files directory: user info,
 * chat room logos, contact avatars, bulletin, activity and project pictures, emotions, voice clips
 * and large chat images. It also writes, loads and displays images from those files. Most path
 * helpers only build a File, while getVoicePath and saveImageToLocal also create the parent folder
 * and the file. setUserHead shows a contact's saved avatar if one is recorded. Otherwise it
 * downloads the avatar with Universal Image Loader, saves it to a file and stores that path back
 * in the contacts table.
 */
package com.yx.association.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.yx.association.R;
import com.yx.association.activitiy.ImagePagerActivity;
import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.ContactInfo;
import com.yx.association.bean.ReleaseImageInfo;
import com.yx.association.sqlite.ContactsDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.util.LoadUserAvatar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

public class SaveLocalFiles {
	private static final String LOG_TAG = "SaveLoaclFiles";

	/**
	 * Shared display options: the default head drawable covers the loading, empty-URI and failure
	 * states. Images are cached in memory and on disc, decoded with power-of-two downsampling, and
	 * loading starts 1000 ms after a request.
	 */
	public static DisplayImageOptions dio = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.user_head_default)
			.showImageForEmptyUri(R.drawable.user_head_default)
			.showImageOnFail(R.drawable.user_head_default)
			.resetViewBeforeLoading(false).delayBeforeLoading(1000)
			.cacheInMemory(true).cacheOnDisc(true).considerExifParams(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
			.build();

	/**
	 * Holds the last root returned by getRootDir. It is rewritten on every call and not read
	 * elsewhere in this class.
	 */
	private static String rootDir = "";

	public static String getRootDir(Context mContext) {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		// The root is always the internal files directory, whatever the external storage state. So
		// every path helper except getLocalAddress resolves under app-private storage.
		rootDir = mContext.getFilesDir().getAbsolutePath();
		return rootDir;
	}

	/**
	 * 用户的个人信息
	 * 
	 * @param mContext
	 * @param fileName
	 * @return File
	 */
	public static File getUserInfoFile(Context mContext, String fileName) {
		// For example, fileName "a.json" gives <filesDir>/userInfo/a.json. Nothing is created on
		// disk.
		String path = getRootDir(mContext) + File.separator + "userInfo";
		File file = new File(path, fileName);
		return file;
	}

	/**
	 * 聊天室Logo头像
	 * 
	 * @param mContext
	 * @param fileName
	 * @return File
	 */
	public static File getChatRoomLogo(Context mContext, String fileName) {
		String path = getRootDir(mContext) + File.separator + "chatRoom";
		File file = new File(path, fileName);
		return file;
	}

	/**
	 * 联系人Logo头像
	 * 
	 * @param mContext
	 * @param fileName
	 * @return File
	 */
	public static File getContactAvator(Context mContext, String fileName) {
		String path = getRootDir(mContext) + File.separator + "contacts";
		File file = new File(path, fileName);
		return file;
	}

	/**
	 * 商盟圈公告
	 * 
	 * @param mContext
	 * @param fileName
	 * @return File
	 */
	public static File getBulletinPictures(Context mContext,
			String activity_id, String fileName) {
		// Each activity id gets its own subfolder, giving bulletin/<activity_id>/<fileName>.
		String path = getRootDir(mContext) + File.separator + "bulletin"
				+ File.separator + activity_id;
		File file = new File(path, fileName);
		return file;
	}

	/**
	 * 商盟圈活动,聊天室
	 * 
	 * @param mContext
	 * @param fileName
	 * @return File
	 */
	public static File getActivityPictures(Context mContext,
			String activity_id, String fileName) {
		// Shares the chatRoom folder with getChatRoomLogo and getProjectPictures, so an activity
		// id equal to a project id maps to the same folder.
		String path = getRootDir(mContext) + File.separator + "chatRoom"
				+ File.separator + activity_id;
		File file = new File(path, fileName);
		return file;
	}

	/**
	 * 商盟圈项目信息,聊天室
	 * 
	 * @param mContext
	 * @param fileName
	 * @return File
	 */
	public static File getProjectPictures(Context mContext, String project_id,
			String fileName) {
		String path = getRootDir(mContext) + File.separator + "chatRoom"
				+ File.separator + project_id;
		File file = new File(path, fileName);
		return file;
	}

	/**
	 * 商盟圈图片
	 * 
	 * @param mContext
	 * @param fileName
	 * @return File
	 */
	public static File getCommunityPicture(Context mContext, String fileName) {
		String path = getRootDir(mContext) + File.separator + "community";
		File file = new File(path, fileName);
		return file;
	}

	/**
	 * 商盟圈应用
	 * 
	 * @param mContext
	 * @param fileName
	 * @return File
	 */
	public static File getLocalAddress(Context mContext, String fileName) {
		String rootPath = "";
		// Unlike the other helpers, this one resolves on external storage, falling back to the
		// fixed /mnt/sdcard path when storage is not mounted. The file is not created.
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			rootPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		} else {
			rootPath = "/mnt/sdcard";
		}
		String path = rootPath + "/shangmeng";
		File file = new File(path, fileName);
		return file;
	}

	/**
	 * 聊天大图的保存地址
	 */
	public static File getLocalPictureBig(Context mContext, String picName) {
		String path = getRootDir(mContext) + File.separator + "saveImageCache";
		File file = new File(path, picName);
		return file;
	}

	/**
	 * 表情路劲
	 * 
	 * @param mContext
	 * @param fileName
	 * @return File
	 */
	public static File getEmotionPath(Context mContext, String fileName) {
		String path = getRootDir(mContext) + File.separator + "emotion";
		File file = new File(path, fileName);
		return file;
	}

	/**
	 * 语音路劲
	 * 
	 * @param mContext
	 * @param chat_room
	 * @param file_name
	 * @return File
	 */
	public static File getVoicePath(Context mContext, ChatRoom chat_room,
			String file_name) {
		// The voice folder is split per chat id. The folder and an empty file are created here so
		// callers can write to the file at once. If the folder cannot be made, the File is still
		// returned without being created.
		String path = getRootDir(mContext) + File.separator + "voice"
				+ File.separator + chat_room.getChat_id();
		File file = new File(path, file_name);
		String fileDir = file.getParent();
		boolean isFlish = isFolderExists(fileDir);
		if (isFlish) {
			if (!file.exists()) {
				try {
					// A createNewFile failure is only printed, and the File is returned either
					// way.
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	public static void SaveVoiceToLocal(Context mContext, File file) {

	}

	/**
	 * 保存图片到本地
	 */
	public static void saveImageToLocal(Context mContext, File file,
			Bitmap bitmap) {
		String fileDir = file.getParent();
		Boolean isFind = isFolderExists(fileDir);
		if (isFind) {
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// An existing file is deleted and recreated, so the new image always replaces any
				// earlier one with the same name.
				file.delete();
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The image is written only when the folder exists or could be made.
			saveLocalImage(file, bitmap);// 真实的保存
		}
		// The scan broadcast is sent even when the folder could not be made.
		sendBroadCaseRemountSDcard(mContext, file); // 通知更新,让其可以再电脑mnt均可看到
	}

	// 通知更新,让其可以再电脑mnt均可看到
	public static void sendBroadCaseRemountSDcard(Context mContext, File file) {
		// Asks the media scanner to index this single file so media apps can see it.
		Intent intent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Returns true if the folder already exists or mkdirs creates it along with any missing
	 * parents. Returns false only when creation fails.
	 */
	public static boolean isFolderExists(String strFolder) {
		File file = new File(strFolder);
		if (!file.exists()) {
			if (file.mkdirs()) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 真实的保存图片于文件
	 */
	private static void saveLocalImage(File file, Bitmap bitmap) {
		// Always encodes as PNG, which ignores the quality value. The output is lossless even for
		// files named .jpg, as setUserHead names them.
		Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
		int quality = 100;
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(file.getPath());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bitmap.compress(format, quality, stream);
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * ImageView中设置头像
	 */
	public static void setUserHead(final Context mContext,
			final ContactInfo mContent, final ImageView contact_user_head) {
		// A non-empty local path wins. Any pending download into this view is cancelled first, so
		// a late network image cannot overwrite the local one.
		if (mContent.getLocal_vator() != null
				&& !mContent.getLocal_vator().equals("")) {
			ImageLoader.getInstance().cancelDisplayTask(contact_user_head);
			SaveLocalFiles.setImageBitmapFromLocal(contact_user_head,
					mContent.getLocal_vator());
		} else {
			ImageLoader.getInstance().displayImage(mContent.getAvatar(),
					contact_user_head, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								contact_user_head.setImageBitmap(loadedImage);
								// The file name is the member id, an underscore, the current epoch
								// milliseconds and ".jpg". For example, member 42 at 1700000000000
								// gives 42_1700000000000.jpg, so each download writes a new file
								// instead of overwriting.
								String name = mContent.getMember_id() + "_"
										+ new Date().getTime() + ".jpg";
								File file = SaveLocalFiles.getContactAvator(
										mContext, name);
								SaveLocalFiles.saveImageToLocal(mContext, file,
										loadedImage);
								// Saving the path into the contact row makes the next call take
								// the local branch and skip the network.
								mContent.setLocal_vator(file.getPath());
								ContactsDataBaseHelper.updateContactInfo(
										SqliteManager.db, mContent);
							} else {
								// This sets the view's background, not its image, so the view
								// keeps whatever image it already shows.
								contact_user_head
										.setBackgroundResource(R.drawable.user_head_default);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}
	}

	/**
	 * ImageView中设置图片
	 */
	public static void setImageBitmapFromLocal(ImageView imageView, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize 1 decodes at full resolution. A missing or undecodable file gives null,
		// which clears the view's image.
		options.inSampleSize = 1;
		Bitmap b = BitmapFactory.decodeFile(path, options);
		imageView.setImageBitmap(b);
	}

	public static void setImageFromLocal(final LoadUserAvatar avatarLoader,
			final ImageView imageView, final String imgUrl) {

		// The tag marks which URL the view currently expects, so the download callback sets the
		// bitmap only if the tag still matches.
		imageView.setTag(imgUrl);
		final String url_avatar = imgUrl;
		imageView.setTag(imgUrl);
		if (url_avatar != null && !url_avatar.equals("")) {
			Bitmap bitmap = avatarLoader.loadImage(imageView, url_avatar,
					new LoadUserAvatar.ImageDownloadedCallBack() {
						@Override
						public void onImageDownloaded(ImageView imageView,
								Bitmap bitmap) {
							// This is a reference comparison. It matches only while the tag is the
							// same String object as url_avatar, which holds until a later call
							// retags the view.
							if (imageView.getTag() == url_avatar) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			// A non-null return is shown at once. Otherwise the image arrives later through the
			// callback above.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * 查看大图
	 */
	public static void scanPictureBigger(Context context,
			ArrayList<ReleaseImageInfo> imgUrl, int position, String from) {
		// The pager receives the image list under "image_urls" and the starting index under
		// "image_index".
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putParcelableArrayListExtra("image_urls", imgUrl);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

}
