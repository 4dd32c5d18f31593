/*
 * Keeps the signed-in user's session state in one shared instance: uid, token, secret, profile,
 * communities and settings. getInstance creates that instance lazily and setInstance replaces it.
 * save writes the object as JSON into app-private SharedPreferences, and logout clears the
 * credentials, saves, then removes the user's database rows and cache files. loadMineHeadImage
 * shows the avatar from a local file, or else downloads it and stores it locally.
 */
package com.yx.association.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.yx.association.MainApplication;
import com.yx.association.R;
import com.yx.association.common.SaveLocalFiles;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.sqlite.UserInfoDataBase;
import com.yx.association.util.CommonUtil;
import com.yx.association.util.SharedDataUtil;

import java.io.File;
import java.util.Date;
import java.util.List;

public class UserInfo {

	private static final String LOG_TAG = UserInfo.class.getSimpleName();

	/**
	 * Starts as an empty string rather than null, so concatenating it into keys never yields the
	 * text null.
	 */
	private String uid = "";

	private String token;
	private String secret;
	private String is_change_password;
	private boolean isLogin;
	private PersonalInfo member;
	private List<UserCommunity> communities;// 组织列表
	
	private PrivateSettings setting;
	public PrivateSettings getSetting() {
		return setting;
	}

	public void setSetting(PrivateSettings setting) {
		this.setting = setting;
	}

	private String loginPhone;

	public String getLoginPhone() {
		return loginPhone;
	}

	public void setLoginPhone(String loginPhone) {
		this.loginPhone = loginPhone;
	}

	public List<UserCommunity> getCommunities() {
		return communities;
	}

	public void setCommunities(List<UserCommunity> communities) {
		this.communities = communities;
	}

	public PersonalInfo getMember() {
		return member;
	}

	public void setMember(PersonalInfo member) {
		this.member = member;
	}

	public String getIs_change_password() {
		return is_change_password;
	}

	public void setIs_change_password(String is_change_password) {
		this.is_change_password = is_change_password;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Shared instance, touched only by getInstance and setInstance, both synchronized on the
	 * class.
	 */
	private static UserInfo userInfo;

	/**
	 * On the first call, or after setInstance(null), builds a new empty UserInfo with isLogin
	 * false, whatever the preferences hold; later calls return that same object.
	 */
	public synchronized static UserInfo getInstance() {
		if (userInfo == null) {
			SharedPreferences sp = MainApplication.getMainContext().getSharedPreferences(SP_USER_INFO, 0);
			sp.getString(SP_USER_INFO_KEY, "");
			try {
				if (userInfo == null) {
					userInfo = new UserInfo();
					userInfo.setLogin(false);
				}
			} catch (Exception e) {
				userInfo = new UserInfo();
				userInfo.setLogin(false);
			}

		}

		return userInfo;
	}

	/**
	 * Replaces the shared instance; passing null makes the next getInstance build a fresh
	 * logged-out one.
	 */
	public synchronized static void setInstance(UserInfo userInfo) {
		UserInfo.userInfo = userInfo;
	}

	/**
	 * Serializes this object with fastjson and stores the text under SP_USER_INFO_KEY in the
	 * SP_USER_INFO preferences, opened with mode 0, which is app-private; commit writes
	 * synchronously, and an empty result is not stored.
	 */
	public void save() {
		SharedPreferences sp = MainApplication.getMainContext().getSharedPreferences(SP_USER_INFO, 0);
		SharedPreferences.Editor editor = sp.edit();
		String userInfo = JSON.toJSONString(this);
		if (!TextUtils.isEmpty(userInfo)) {
			editor.putString(SP_USER_INFO_KEY, userInfo).commit();
		}
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	/**
	 * Order matters: the cleared login, token and secret are saved first. Then the saved phone
	 * number selects the database rows to clear, the logined flag is blanked, and each entry
	 * directly inside the cache directory is deleted without walking subdirectories.
	 */
	public void logout(Context context) {
		setLogin(false);
		setToken("");
		setSecret("");
		save();

		String phoneNumber = SharedDataUtil.getSharedData(context, SharedDataUtil.SAVED_USERINFO, "phone_number", "");
		UserInfoDataBase.clearUserInfoDB(SqliteManager.db, phoneNumber);

		SharedDataUtil.setSharedData(context, SharedDataUtil.SAVED_USERINFO, "logined", "");

		File[] files = context.getCacheDir().listFiles();
		for (File f : files)
			f.delete();
	}

	/**
	 * Needs getMember() to be non-null and to hold a userHeadLocal path. If that file exists it is
	 * decoded and shown; otherwise the avatar URL goes through Universal Image Loader.
	 */
	public static void loadMineHeadImage(final Context context, final ImageView view) {
		File file = new File(getInstance().getMember().getUserHeadLocal());
		if (file.exists()) {
			Bitmap bitmap = CommonUtil.getLoacalBitmap(file.getAbsolutePath());
			view.setImageBitmap(bitmap);
		} else {
			ImageLoader.getInstance().displayImage(getInstance().getMember().getAvatar(), view,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View loadingView) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View loadingView, FailReason failReason) {
							// A failed download shows the bundled default head image instead.
							Bitmap defultBitmap = BitmapFactory.decodeResource(context.getResources(),
									R.drawable.user_head_default);
							view.setImageBitmap(defultBitmap);
						}

						@Override
						public void onLoadingComplete(String imageUri, View loadingView, Bitmap loadedImage) {
							// On success the image is shown and saved as memberId_millis.jpg, for
							// example 7_1000.jpg for member 7 at 1000 ms. Its path goes into the
							// member and the database, so the next call takes the local-file
							// branch.
							if (loadedImage != null) {
								view.setImageBitmap(loadedImage);
								File file = SaveLocalFiles.getUserInfoFile(context,
										UserInfo.getInstance().getMember().getMember_id() + "_" + new Date().getTime()
												+ ".jpg");
								SaveLocalFiles.saveImageToLocal(context, file, loadedImage);
								UserInfo.getInstance().getMember().setUserHeadLocal(file.getPath());

								UserInfoDataBase.updateUserInfo(context, SqliteManager.db, UserInfo.getInstance());
							} else {
								Bitmap defultBitmap = BitmapFactory.decodeResource(context.getResources(),
										R.drawable.user_head_default);
								view.setImageBitmap(defultBitmap);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View loadingView) {

						}

					});
		}
	}

	/**
	 * Preference file name and key shared by getInstance and save; changing either leaves earlier
	 * saved JSON out of reach.
	 */
	public final static String SP_USER_INFO = "sp_user_info";
	public final static String SP_USER_INFO_KEY = "sp_user_info_key";

}
