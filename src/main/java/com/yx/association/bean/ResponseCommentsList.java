/*
 * Holds one page of comments from a paged list request: paging values kept as strings and a list
 * of CommentInfoDetail entries, with no logic beyond accessors.
 */
package com.yx.association.bean;

import java.util.List;

public class ResponseCommentsList {

	private static final String LOG_TAG = ResponseCommentsList.class.getSimpleName();

	/**
	 * Paging values stay raw strings, so callers must parse them and handle null themselves before
	 * any numeric comparison.
	 */
	private String is_end;
	private String total_num;
	private String page_num;
	private String page;
	private List<CommentInfoDetail> list;

	public String getTotal_num() {
		return total_num;
	}

	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}

	public String getPage_num() {
		return page_num;
	}

	public void setPage_num(String page_num) {
		this.page_num = page_num;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getIs_end() {
		return is_end;
	}

	public void setIs_end(String is_end) {
		this.is_end = is_end;
	}

	public List<CommentInfoDetail> getList() {
		return list;
	}

	public void setList(List<CommentInfoDetail> list) {
		this.list = list;
	}
}
