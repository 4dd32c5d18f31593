/*
 * Holds one page of MemberInfoChanged entries plus end flag, page and page_num strings, exposed
 * only through accessors.
 */
package com.yx.association.bean;

import java.util.List;

public class ResponseMemberInfoChangeList {
	private static final String LOG_TAG = ResponseMemberInfoChangeList.class.getSimpleName();

	private String is_end;
	private String page;
	private String page_num;
	/**
	 * Null until setList runs, since there is no initializer, so an unset list and an empty page
	 * are different states.
	 */
	private List<MemberInfoChanged> list;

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

	public List<MemberInfoChanged> getList() {
		return list;
	}

	public void setList(List<MemberInfoChanged> list) {
		this.list = list;
	}

}
