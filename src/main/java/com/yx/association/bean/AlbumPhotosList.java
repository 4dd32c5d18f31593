/*
 * Groups photos under one title string. The list starts empty rather than null, so callers can add
 * photos straight away without calling a setter first.
 */
package com.yx.association.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 同一上传时间的一组照片
 */
public class AlbumPhotosList {

	private String title;
	private List<ResponseAlbumPhotoList.AlbumPhoto> photos = new ArrayList<ResponseAlbumPhotoList.AlbumPhoto>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ResponseAlbumPhotoList.AlbumPhoto> getPhotos() {
		return photos;
	}

	/**
	 * Replaces the list outright. Passing null undoes the empty default.
	 */
	public void setPhotos(List<ResponseAlbumPhotoList.AlbumPhoto> photos) {
		this.photos = photos;
	}
}
