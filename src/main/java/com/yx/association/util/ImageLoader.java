/*
 * A process-wide singleton that wraps the Universal Image Loader singleton. It displays a local
 * file path with memory and disc caching off, so every call reads the file again.
 */
package com.yx.association.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

/**
 * 显示本地图片文件(由Universal Image Loader完成)。这些文件(头像, 商盟logo)会被同名改写,
 * 所以不在内存中缓存, 每次都读文件。
 */
public class ImageLoader {

	private static ImageLoader mInstance = new ImageLoader();

	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisc(false).build();

	private ImageLoader() {
	}

	public static ImageLoader getInstance() {
		return mInstance;
	}

	/**
	 * @param path 图片文件的完整路径
	 */
	public void loadImage(String path, ImageView imageView) {
		// Scheme.FILE.wrap prefixes the path with the file scheme, so the caller passes a bare
		// path.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.displayImage(Scheme.FILE.wrap(path), imageView, options);
	}
}
