/*
 * Wraps a list of MemberDeletedInfo entries with no paging values; the list stays null until set.
 */
package com.yx.association.bean;

import java.util.List;

public class ResponseMemberDeleted {
	private static final String LOG_TAG = ResponseMemberDeleted.class.getSimpleName();
	
	private List<MemberDeletedInfo> list;

	public List<MemberDeletedInfo> getList() {
		return list;
	}

	public void setList(List<MemberDeletedInfo> list) {
		this.list = list;
	}
}
