/*
 * Holds one page of ProjectOrganizeItem entries with page_size, end flag, total and page, all as
 * strings, through plain accessors.
 */
package com.yx.association.bean;

import java.util.List;

public class ResponseProjectOrganizeList {

	/**
	 * Uses page_size and total like the project list bean, not page_num, so paging code must read
	 * these names.
	 */
	private String page_size;
	private String is_end;
	private String total;
	private String page;
	private List<ProjectOrganizeItem> list;

	public String getPage_size() {
		return page_size;
	}

	public void setPage_size(String page_size) {
		this.page_size = page_size;
	}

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

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<ProjectOrganizeItem> getList() {
		return list;
	}

	public void setList(List<ProjectOrganizeItem> list) {
		this.list = list;
	}
}
