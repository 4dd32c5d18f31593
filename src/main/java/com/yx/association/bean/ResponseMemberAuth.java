/*
 * Holds one page of MemberDeletedInfo entries with paging strings, using plain accessors only.
 */
package com.yx.association.bean;

import java.util.List;

public class ResponseMemberAuth {
	private static final String LOG_TAG = ResponseMemberAuth.class.getSimpleName();
	
	private String is_end;
	
	private String page;

	private String page_num;
	
	private List<MemberDeletedInfo> list;

	/**
	 * The getter and setter named after page_size read and write the page_num field, so both names
	 * refer to one value and no accessor is named page_num.
	 */
	public String getPage_size() {
		return page_num;
	}

	public void setPage_size(String page_size) {
		this.page_num = page_size;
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

	public List<MemberDeletedInfo> getList() {
		return list;
	}

	public void setList(List<MemberDeletedInfo> list) {
		this.list = list;
	}

}
