/*
 * Holds one notice: id, title, body, the poster's real name, time and attached image references,
 * all as plain strings. The poster is known only by realname, with no member object or id.
 */
package com.yx.association.bean;

/**
 * 公告
 */
public class BulletinInfo {

	private String bulletin_id;
	private String title;
	private String content;
	private String realname;
	private String add_time;
	/**
	 * The array is returned by reference. It stays null when no images were set, so check it
	 * before iterating.
	 */
	private String[] images;

	public String getBulletin_id() {
		return bulletin_id;
	}

	public void setBulletin_id(String bulletin_id) {
		this.bulletin_id = bulletin_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String[] getImages() {
		return images;
	}

	public void setImages(String[] images) {
		this.images = images;
	}
}
