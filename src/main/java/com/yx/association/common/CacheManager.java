/*
 * Stores, reads and wipes string values in one private SharedPreferences file, adding a "cache_"
 * prefix to each key.
 */
package com.yx.association.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 缓存管理类
 * 
 */
public class CacheManager {
	
	private static final String 	CACHE_TITLE = "cache_";

	/**
	 * 存储缓存
	 */
	public static final void store(Context context, String cacheKey, String cacheData) {
		SharedPreferences sp = context.getSharedPreferences(CACHE_TITLE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// commit writes synchronously on the calling thread.
		edit.putString("cache_" + cacheKey, cacheData);
		edit.commit();
	}

	/**
	 * 检索缓存
	 */
	public static final String retrieve(Context context, String cacheKey) {
		SharedPreferences sp = context.getSharedPreferences(CACHE_TITLE, Context.MODE_PRIVATE);
		// A missing key returns an empty string, so a stored empty value and an absent one read
		// the same.
		String value = sp.getString("cache_" + cacheKey, "");
		return value;
	}
	
	public static final void clear(Context context){
		SharedPreferences sp = context.getSharedPreferences(CACHE_TITLE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Removes every entry in the cache file, not only those with the prefix.
		edit.clear(); 
		edit.commit();
	}
}
