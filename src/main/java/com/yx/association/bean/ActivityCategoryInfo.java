/*
 * Pairs a category's id and name with a checked marker. The marker is a string, not a boolean, so
 * selection is tested by comparing text.
 */
package com.yx.association.bean;

/**
 * 活动类别
 */
public class ActivityCategoryInfo {

	private String category_id;
	private String category_name;
	/** 为 "1" 时是当前选中的类别 */
	private String checked;

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}
}
