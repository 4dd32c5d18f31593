/*
 * Wraps one page of AlbumInfo items along with page and is_end strings, all of which are null
 * until their setters run.
 */
package com.yx.association.bean;

import java.util.List;

public class ResponseAlbumList {

	private String is_end;
	private String page;
	private List<AlbumInfo> list;

	public String getIs_end() {
		return is_end;
	}

	public void setIs_end(String is_end) {
		this.is_end = is_end;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public List<AlbumInfo> getList() {
		return list;
	}

	public void setList(List<AlbumInfo> list) {
		this.list = list;
	}
}
