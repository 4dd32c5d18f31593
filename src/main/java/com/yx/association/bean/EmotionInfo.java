/*
 * Holds one entry as three plain strings (text, url and group name), set and read through
 * accessors that store values as given and do no checks.
 */
package com.yx.association.bean;

/**
 * 表情
 */
public class EmotionInfo {

	private String text;
	private String url;
	private String group_name;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
}
