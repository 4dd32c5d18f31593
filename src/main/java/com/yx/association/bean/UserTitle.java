/*
 * Holds a member's title: its id and text, plus an admin level and that level's display name. All
 * four are plain strings, and the level is never parsed or compared here, so callers interpret it.
 */
package com.yx.association.bean;

/**
 * 会员的头衔
 */
public class UserTitle {

	private String title_id;
	private String title;
	private String admin_level;
	private String admin_level_name;

	public String getTitle_id() {
		return title_id;
	}

	public void setTitle_id(String title_id) {
		this.title_id = title_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAdmin_level() {
		return admin_level;
	}

	public void setAdmin_level(String admin_level) {
		this.admin_level = admin_level;
	}

	public String getAdmin_level_name() {
		return admin_level_name;
	}

	public void setAdmin_level_name(String admin_level_name) {
		this.admin_level_name = admin_level_name;
	}
}
