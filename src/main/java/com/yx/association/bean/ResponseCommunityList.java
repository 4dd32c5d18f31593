/*
 * Carries one page of UserCommunity entries plus paging strings; the fields are only read and
 * written through plain accessors.
 */
package com.yx.association.bean;

import java.util.List;

public class ResponseCommunityList {

	private String is_end;
	/**
	 * Named total here, while the comment page bean calls its count total_num, so code that
	 * handles both beans must call the matching accessor.
	 */
	private String total;
	private String page_num;
	private String page;
	private List<UserCommunity> list;
	
	
	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<UserCommunity> getList() {
		return list;
	}

	public void setList(List<UserCommunity> list) {
		this.list = list;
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
}
