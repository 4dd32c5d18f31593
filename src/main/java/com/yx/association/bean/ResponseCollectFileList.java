/*
 * Holds a page of CollectFileInfo items with page and is_end strings, all null until set and never
 * checked here.
 */
package com.yx.association.bean;

import java.util.List;

public class ResponseCollectFileList {

	private String is_end;
	private String page;
	private List<CollectFileInfo> list;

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

	public List<CollectFileInfo> getList() {
		return list;
	}

	public void setList(List<CollectFileInfo> list) {
		this.list = list;
	}
}
