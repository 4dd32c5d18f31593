/*
 * Wraps one page of EmotionInfo items with end flag, page and page_num strings; there is no
 * parsing or validation here.
 */
package com.yx.association.bean;

import java.util.List;

public class ResponseEmothins {

	/**
	 * Paging values stay strings, so null or non-numeric input reaches callers unchanged.
	 */
	private String is_end;
	private String page;
	private String page_num;
	private List<EmotionInfo> list;

	public List<EmotionInfo> getList() {
		return list;
	}

	public void setList(List<EmotionInfo> list) {
		this.list = list;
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

	public String getPage_num() {
		return page_num;
	}

	public void setPage_num(String page_num) {
		this.page_num = page_num;
	}

}
