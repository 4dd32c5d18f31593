/*
 * Pairs a member's company text with a list of ImageInfo entries; both stay null until set.
 */
package com.yx.association.bean;

import java.util.List;

/**
 * 会员的公司介绍
 */
public class UserCompanyInfo {

	private String info;
	private List<ImageInfo> images;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public List<ImageInfo> getImages() {
		return images;
	}

	public void setImages(List<ImageInfo> images) {
		this.images = images;
	}
}
