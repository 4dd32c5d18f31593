/*
 * Supplies avatars for list rows through the shared Universal Image Loader. loadImage normalises
 * the path into a URI, returns a bitmap already in the memory cache synchronously, and otherwise
 * starts a background load and returns null. When that load completes, the callback receives the
 * bitmap with the caller's ImageView. The constructor keeps nothing.
 */
package com.yx.association.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

import java.util.List;

/**
 * 列表中的头像: 已在内存中的直接返回, 否则由Universal Image Loader在后台读取(本地文件或网址),
 * 读完后通过ImageDownloadedCallBack交给调用者
 */
public class LoadUserAvatar {

	private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).build();

	/**
	 * @param path 头像的保存目录; 缓存由Universal Image Loader管理, 调用者都传""
	 */
	public LoadUserAvatar(Context context, String path) {
	}

	/**
	 * @param url 本地文件的完整路径或网址
	 * @return 内存中已有的头像, 没有时返回null, 读取完成后回调callBack
	 */
	public Bitmap loadImage(final ImageView imageView, String url,
			final ImageDownloadedCallBack callBack) {
		String uri = Scheme.ofUri(url) == Scheme.UNKNOWN ? Scheme.FILE.wrap(url) : url;
		ImageLoader loader = ImageLoader.getInstance();
		// Memory cache keys carry a size suffix, so one URI can have several cached bitmaps. Any
		// one of them is taken.
		List<Bitmap> cached = MemoryCacheUtil.findCachedBitmapsForImageUri(uri,
				loader.getMemoryCache());
		if (!cached.isEmpty()) {
			return cached.get(0);
		}
		loader.loadImage(uri, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// Only a successful load reaches the callback; a failure or cancellation leaves
				// the caller with the earlier null.
				callBack.onImageDownloaded(imageView, loadedImage);
			}
		});
		return null;
	}

	public interface ImageDownloadedCallBack {
		void onImageDownloaded(ImageView imageView, Bitmap bitmap);
	}
}
