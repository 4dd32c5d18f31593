/*
 * Stand-in for the Umeng share service's text message platform (the share service can't be had
 * here): adds SMS to the share board.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public class SmsHandler {

	public void addToSocialSDK() {
		SocializeConfig.addPlatform(SHARE_MEDIA.SMS);
	}
}
