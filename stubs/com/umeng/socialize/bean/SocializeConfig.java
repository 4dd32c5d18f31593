/*
 * Stand-in for the Umeng share service's configuration (the share service can't be had here): the
 * platforms the share board offers, in the order they were added.
 */
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
	private static final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

	/** 平台处理器 addToSocialSDK 时加入 */
	public static void addPlatform(SHARE_MEDIA platform) {
		if (!platforms.contains(platform)) {
			platforms.add(platform);
		}
	}

	public void removePlatform(SHARE_MEDIA... removed) {
		platforms.removeAll(Arrays.asList(removed));
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return new ArrayList<SHARE_MEDIA>(platforms);
	}
}
