/*
 * Holds a tag's id and name plus a local selection flag.
 */
package com.yx.association.bean;

/**
 * 桥的标签
 */
public class BridgeTagInfo {

	private String tag_id;
	private String tag_name;
	/**
	 * The flag is a boxed Boolean that defaults to false, so new tags start unselected. Setting
	 * null later makes unboxing throw.
	 */
	private Boolean checked = false;

	public String getTag_id() {
		return tag_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	public Boolean getChecked() {
		return checked;
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
	}
}
