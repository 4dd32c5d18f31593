/*
 * Miscellaneous helpers: an MD5 hex digest, the app's version code and name from the package
 * manager, whether an active network is connected, and a row-view lookup. ViewHolder.get caches
 * child views in a SparseArray stored as the row view's tag, so repeated lookups in a reused row
 * skip findViewById. That tag must not be used for anything else on the same view.
 */
package com.yx.association.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseArray;
import android.view.View;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

	/**
	 * 32位小写的MD5, 字符串按UTF-8编码
	 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0..255 before formatting, so byte
				// -1 prints as "ff" and byte 5 as "05".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 应用的版本号, 取不到时为0
	 */
	public static int getApplicationVersionCode(Context context) {
		try {
			// The app's own package always exists on a device, so the catch mainly satisfies the
			// checked exception.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 应用的版本名, 取不到时为""
	 */
	public static String getApplicationVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null and the result is false.
		return info != null && info.isConnected();
	}

	/**
	 * 列表项中view的缓存: 以SparseArray存在convertView的tag中
	 */
	public static class ViewHolder {

		@SuppressWarnings("unchecked")
		public static <T extends View> T get(View view, int id) {
			// The cast fails if something other than a SparseArray was stored as this view's tag.
			SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
			if (viewHolder == null) {
				viewHolder = new SparseArray<View>();
				view.setTag(viewHolder);
			}
			View childView = viewHolder.get(id);
			if (childView == null) {
				childView = view.findViewById(id);
				// A child that findViewById does not find is cached as null, so the next call
				// searches again.
				viewHolder.put(id, childView);
			}
			return (T) childView;
		}
	}
}
