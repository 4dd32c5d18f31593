/*
 * Stand-in for the Umeng share service's platforms (the share service can't be had here).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("微信"),
	WEIXIN_CIRCLE("微信朋友圈"),
	SMS("短信"),
	SINA("新浪微博"),
	TENCENT("腾讯微博"),
	RENREN("人人网"),
	DOUBAN("豆瓣");

	private final String displayName;

	SHARE_MEDIA(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
