/*
 * Holds the id and URL of an uploaded image as two plain strings, each null until set.
 */
package com.yx.association.bean;

/**
 * 上传图片的结果
 */
public class UploadImageInfo {

	private String img_id;
	private String img_url;

	public String getImg_id() {
		return img_id;
	}

	public void setImg_id(String img_id) {
		this.img_id = img_id;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
