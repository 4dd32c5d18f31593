/*
 * Describes one album: id, title, cover reference, add time and a total. All are strings with
 * plain getters and setters.
 */
package com.yx.association.bean;

/**
 * 相册
 */
public class AlbumInfo {

	private String album_id;
	private String title;
	private String cover;
	private String add_time;
	/**
	 * The total is kept as text. For example, "12" sorts before "9" as a string, so parse it
	 * before comparing two totals.
	 */
	private String total;

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
