/*
 * Holds a version-check result as three strings: an update flag, a forced-update flag and a
 * download URL. None of them is parsed here.
 */
package com.yx.association.bean;

/**
 * 版本检查结果："1" 为有更新 / 强制更新
 */
public class UpdateInfo {

	private String update;
	private String fupdate;
	private String url;

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public String getFupdate() {
		return fupdate;
	}

	public void setFupdate(String fupdate) {
		this.fupdate = fupdate;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
