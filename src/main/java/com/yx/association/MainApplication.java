/*
 * Sets up process-wide services once when the application starts: JPush with debug logging, the
 * Testin agent, the Baidu map SDK and the shared Universal Image Loader. It also keeps the
 * application context in a static field for code with no context of its own.
 */
package com.yx.association;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.testin.agent.TestinAgent;

import java.io.File;

public class MainApplication extends Application{
	private static Context mainContext;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mainContext = getApplicationContext();
		JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
		JPushInterface.init(mainContext);     		// 初始化 JPush
		TestinAgent.init(mainContext);
		SDKInitializer.initialize(this); //百度地图初始化
        //配置ImageLoader
		File cacheDir = StorageUtils.getCacheDirectory(this);
		UnlimitedDiscCache discCache = new UnlimitedDiscCache(cacheDir);
		ImageLoaderConfiguration  config = new ImageLoaderConfiguration.Builder(this)
		.discCache(discCache)
		.discCacheFileCount(20) // 缓存的文件图片数量
		.threadPoolSize(3) 
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.memoryCache(new WeakMemoryCache())
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		.discCacheFileCount(200)
		.build();
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getMainContext(){
		return mainContext;
	}
}
