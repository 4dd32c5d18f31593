/*
 * Renders bracketed emotion codes in chat text as images and answers whether a string is an
 * emotion code. Lookup goes to the built-in table first, then to the map of server emotions. That
 * map is built lazily from the emotions table on its first use. When the table is empty, paged
 * requests fill the table, the map and the local image files. A server emotion is drawn only after
 * its file has been saved; until then its code stays plain text.
 */
package com.yx.association.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.yx.association.MainApplication;
import com.yx.association.R;
import com.yx.association.bean.EmotionInfo;
import com.yx.association.bean.ResponseEmothins;
import com.yx.association.common.SaveLocalFiles;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetEmotions;
import com.yx.association.sqlite.EmotionDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天文字中的表情: "[微笑]"这样的表情文字显示为图片。
 * 内置表情是下面的ee_1..ee_26(表情面板用反射按名字取, 混淆时不要混淆这个类), 图片为R.drawable.ee_n;
 * 服务器的表情存在数据库的emotions表(表为空时由ProtocolGetEmotions逐页取来), 图片下载到SaveLocalFiles.getEmotionPath。
 */
public class SmileUtils {

	public static final String ee_1 = "[微笑]";
	public static final String ee_2 = "[大笑]";
	public static final String ee_3 = "[调皮]";
	public static final String ee_4 = "[惊讶]";
	public static final String ee_5 = "[难过]";
	public static final String ee_6 = "[生气]";
	public static final String ee_7 = "[害羞]";
	public static final String ee_8 = "[酷]";
	public static final String ee_9 = "[流泪]";
	public static final String ee_10 = "[流汗]";
	public static final String ee_11 = "[睡觉]";
	public static final String ee_12 = "[疑问]";
	public static final String ee_13 = "[偷笑]";
	public static final String ee_14 = "[可爱]";
	public static final String ee_15 = "[白眼]";
	public static final String ee_16 = "[鼓掌]";
	public static final String ee_17 = "[再见]";
	public static final String ee_18 = "[亲亲]";
	public static final String ee_19 = "[拥抱]";
	public static final String ee_20 = "[强]";
	public static final String ee_21 = "[弱]";
	public static final String ee_22 = "[握手]";
	public static final String ee_23 = "[胜利]";
	public static final String ee_24 = "[玫瑰]";
	public static final String ee_25 = "[爱心]";
	public static final String ee_26 = "[蛋糕]";

	/**
	 * Produces a Spannable copy of the text so image spans can be attached without touching the
	 * caller's text.
	 */
	private static final Spannable.Factory spannableFactory = Spannable.Factory
			.getInstance();

	/** 表情文字: 方括号括起来, 中间没有方括号 */
	private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

	/** 内置表情: 文字 -> 图片 */
	private static final Map<String, Integer> emoticons = new HashMap<String, Integer>();

	/** 服务器的表情: 文字 -> 图片网址 */
	private static Map<String, String> remoteEmotions;

	static {
		emoticons.put(ee_1, R.drawable.ee_1);
		emoticons.put(ee_2, R.drawable.ee_2);
		emoticons.put(ee_3, R.drawable.ee_3);
		emoticons.put(ee_4, R.drawable.ee_4);
		emoticons.put(ee_5, R.drawable.ee_5);
		emoticons.put(ee_6, R.drawable.ee_6);
		emoticons.put(ee_7, R.drawable.ee_7);
		emoticons.put(ee_8, R.drawable.ee_8);
		emoticons.put(ee_9, R.drawable.ee_9);
		emoticons.put(ee_10, R.drawable.ee_10);
		emoticons.put(ee_11, R.drawable.ee_11);
		emoticons.put(ee_12, R.drawable.ee_12);
		emoticons.put(ee_13, R.drawable.ee_13);
		emoticons.put(ee_14, R.drawable.ee_14);
		emoticons.put(ee_15, R.drawable.ee_15);
		emoticons.put(ee_16, R.drawable.ee_16);
		emoticons.put(ee_17, R.drawable.ee_17);
		emoticons.put(ee_18, R.drawable.ee_18);
		emoticons.put(ee_19, R.drawable.ee_19);
		emoticons.put(ee_20, R.drawable.ee_20);
		emoticons.put(ee_21, R.drawable.ee_21);
		emoticons.put(ee_22, R.drawable.ee_22);
		emoticons.put(ee_23, R.drawable.ee_23);
		emoticons.put(ee_24, R.drawable.ee_24);
		emoticons.put(ee_25, R.drawable.ee_25);
		emoticons.put(ee_26, R.drawable.ee_26);
	}

	/**
	 * 把文字中的表情文字换成图片; 不认识的和图片还没下载的保持文字
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = spannableFactory.newSpannable(text);
		Matcher matcher = CODE.matcher(text);
		while (matcher.find()) {
			// Each match is looked up independently; a code found in neither table, or a remote
			// one whose file is absent, is left as text.
			ImageSpan span = getSpan(context, matcher.group());
			if (span != null) {
				spannable.setSpan(span, matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/**
	 * 是否表情文字(删除键据此把整个表情一次删掉)
	 */
	public static boolean containsKey(String key) {
		// The first call may trigger the database load and, for an empty table, the server fetch.
		return emoticons.containsKey(key)
				|| getRemoteEmotions(MainApplication.getMainContext())
						.containsKey(key);
	}

	private static ImageSpan getSpan(Context context, String key) {
		// Built-in codes take precedence, so a server emotion with the same text as a built-in one
		// is never drawn.
		Integer resId = emoticons.get(key);
		if (resId != null) {
			return new ImageSpan(context, resId);
		}
		String url = getRemoteEmotions(context).get(key);
		if (url != null) {
			File file = getEmotionFile(context, url);
			if (file.exists()) {
				// The file is decoded on each render; nothing is cached between calls.
				return new ImageSpan(context, BitmapFactory.decodeFile(file
						.getPath()));
			}
		}
		return null;
	}

	private static File getEmotionFile(Context context, String url) {
		return SaveLocalFiles.getEmotionPath(context,
				url.substring(url.lastIndexOf("/") + 1));
	}

	private static Map<String, String> getRemoteEmotions(Context context) {
		// The field is assigned before the fetch starts, so the success callback's puts land in
		// this same map.
		if (remoteEmotions == null) {
			remoteEmotions = new HashMap<String, String>();
			List<EmotionInfo> list = EmotionDataBaseHelper
					.getEmotions(SqliteManager.db);
			// The fetch starts only when the table is empty at first use; a failed fetch is not
			// retried later in the process.
			if (list.isEmpty()) {
				fetchEmotions(context, 1);
			}
			for (EmotionInfo emotion : list) {
				remoteEmotions.put(emotion.getText(), emotion.getUrl());
			}
		}
		return remoteEmotions;
	}

	/**
	 * 从第page页起取服务器的全部表情, 存入数据库并下载图片
	 */
	private static void fetchEmotions(final Context context, final int page) {
		new ProtocolGetEmotions(context).fetch(String.valueOf(page), "0",
				new BaseProtocol.BaseRequestCallBack<ResponseEmothins>() {
					@Override
					public void onRequestSuccess(ResponseEmothins formData,
							String successMessage) {
						// Each emotion is inserted into the table, added to the map, and queued
						// for download. Its code therefore becomes known before its image exists.
						if (formData.getList() != null) {
							for (EmotionInfo emotion : formData.getList()) {
								EmotionDataBaseHelper.insertEmotion(context,
										SqliteManager.db, emotion);
								remoteEmotions.put(emotion.getText(),
										emotion.getUrl());
								downloadEmotion(context, emotion.getUrl());
							}
						}
						// Any is_end other than "0", including null, stops paging. Page 1 with
						// is_end "0" requests page 2, and so on.
						if ("0".equals(formData.getIs_end())) {
							fetchEmotions(context, page + 1);
						}
					}
				});
	}

	private static void downloadEmotion(final Context context, final String url) {
		ImageLoader.getInstance().loadImage(url,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The saved file is the one getSpan looks for, so text rendered after this
						// point shows the image.
						SaveLocalFiles.saveImageToLocal(context,
								getEmotionFile(context, url), loadedImage);
					}
				});
	}
}
