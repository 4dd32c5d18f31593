/*
 * Wraps a list of ImageInfo under data. The list is kept by reference, not copied.
 */
package com.yx.association.bean;

import java.util.List;

/**
 * 默认群头像列表
 */
public class ChatRoomLogoDefault {

	private List<ImageInfo> data;

	public List<ImageInfo> getData() {
		return data;
	}

	public void setData(List<ImageInfo> data) {
		this.data = data;
	}
}
