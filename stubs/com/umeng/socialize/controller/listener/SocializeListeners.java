/*
 * Stand-in for the Umeng share service's listeners (the share service can't be had here).
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface SnsPostListener {

		void onStart();

		/** stCode 200 表示分享成功 */
		void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}
}
