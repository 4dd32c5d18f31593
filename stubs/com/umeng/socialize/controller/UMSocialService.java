/*
 * Stand-in for the Umeng share service, which can't be had here. Its share board offers the
 * platforms that were added; a platform picked there reaches no service, so each listener is told
 * the share failed (code 503, not 200).
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	/** 没有可用的分享服务 */
	private static final int ST_CODE_NO_SERVICE = 503;

	private final SocializeConfig config = new SocializeConfig();
	private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();
	private String shareContent;
	private UMImage shareMedia;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		this.shareContent = content;
	}

	public void setShareMedia(UMImage media) {
		this.shareMedia = media;
	}

	public void registerListener(SnsPostListener listener) {
		listeners.add(listener);
	}

	/** 打开分享面板 */
	public void openShare(Activity activity, boolean forceShowBoard) {
		final List<SHARE_MEDIA> platforms = config.getPlatforms();
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).toString();
		}
		new AlertDialog.Builder(activity)
				.setTitle("分享到")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(platforms.get(which));
					}
				})
				.show();
	}

	private void share(SHARE_MEDIA platform) {
		SocializeEntity entity = new SocializeEntity(shareContent, shareMedia);
		for (SnsPostListener listener : listeners) {
			listener.onStart();
			listener.onComplete(platform, ST_CODE_NO_SERVICE, entity);
		}
	}
}
