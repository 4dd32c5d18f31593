/*
 * Stand-in for the Umeng share service's record of a share (the share service can't be had here):
 * what was shared.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMImage;

public class SocializeEntity {
	public final String content;
	public final UMImage media;

	public SocializeEntity(String content, UMImage media) {
		this.content = content;
		this.media = media;
	}
}
