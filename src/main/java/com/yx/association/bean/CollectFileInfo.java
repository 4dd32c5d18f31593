/*
 * Describes one saved file: id, name, type, icon, size, address and save time. All are strings.
 * Size in particular is raw text, so any unit conversion or sorting by size needs parsing first.
 */
package com.yx.association.bean;

/**
 * 收藏的文件
 */
public class CollectFileInfo {

	private String file_id;
	private String file_name;
	private String file_type;
	private String logo;
	private String size;
	/**
	 * The URL is kept as given. Nothing here checks or encodes it.
	 */
	private String url;
	private String add_time;

	public String getFile_id() {
		return file_id;
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getFile_type() {
		return file_type;
	}

	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
