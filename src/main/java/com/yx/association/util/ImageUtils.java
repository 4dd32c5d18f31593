/*
 * Displays network images with memory and disc caching, strips the thumbnail suffix from an image
 * URL, and hashes strings to MD5 hex.
 */
package com.yx.association.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 网络图片的显示(由Universal Image Loader完成)及图片网址的处理
 */
public class ImageUtils {

	private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).build();

	/**
	 * 按网址显示图片, 缓存在内存和磁盘; 加载失败时保留view原来的图片
	 */
	public static void loadImageByUrl(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * 去掉网址中"!"之后的缩略图规格, 得到原图网址, 例如"a.jpg!smallmsg"得"a.jpg"
	 */
	public static String getOriginPath(String url) {
		// With no "!", split returns the whole URL as element 0. With several, only the text
		// before the first "!" is kept.
		return url.split("!")[0];
	}

	/**
	 * 字符串的MD5, 32位小写十六进制
	 */
	public static String stringToMD5(String string) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
			// Signum 1 makes the BigInteger non-negative. %032x pads with leading zeros, so a
			// digest whose first byte is 0 still yields 32 characters.
			return String.format("%032x", new BigInteger(1, hash));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
