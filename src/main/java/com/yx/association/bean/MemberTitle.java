/*
 * Describes one title entry with an id, two name strings, an admin level and a default flag, all
 * stored as strings without conversion.
 */
package com.yx.association.bean;

/**
 * 组织里的头衔
 */
public class MemberTitle {

	private String title_id;
	private String title;
	private String title_name;
	/**
	 * admin_level and is_default are strings, so any numeric or boolean test on them needs the
	 * caller to parse them first.
	 */
	private String admin_level;
	private String is_default;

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

	public String getTitle_name() {
		return title_name;
	}

	public void setTitle_name(String title_name) {
		this.title_name = title_name;
	}

	public String getAdmin_level() {
		return admin_level;
	}

	public void setAdmin_level(String admin_level) {
		this.admin_level = admin_level;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}
}
