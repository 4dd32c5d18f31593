/*
 * Stand-in for the Umeng share service's WeChat platform (the share service and WeChat can't be
 * had here): adds WeChat, or WeChat moments, to the share board.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public class UMWXHandler {
	private boolean toCircle = false;

	/**
	 * Drops appId and appSecret, which Umeng's handler needs to reach WeChat.
	 */
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	/** WeChat can't be reached, so the shared page's title and link are not kept. */
	public void setTitle(String title) {
	}

	public void setTargetUrl(String targetUrl) {
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void addToSocialSDK() {
		SocializeConfig.addPlatform(toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN);
	}
}
