/*
 * Adds an incremental contact update to the common response fields: a change list of MemberInfo, a
 * delete list of strings and a member count.
 */
package com.yx.association.bean;

import java.util.List;

public class ResponseContactIncrement extends CommonResponse {

	private static final String LOG_TAG = ResponseContactIncrement.class.getSimpleName();
	private String member_num;
	private List<MemberInfo> change;
	/**
	 * Holds plain strings, not MemberInfo objects, so entries here carry no member details.
	 */
	private List<String> delete;

	public String getMember_num() {
		return member_num;
	}

	public void setMember_num(String member_num) {
		this.member_num = member_num;
	}

	public List<MemberInfo> getChange() {
		return change;
	}

	public void setChange(List<MemberInfo> change) {
		this.change = change;
	}

	public List<String> getDelete() {
		return delete;
	}

	public void setDelete(List<String> delete) {
		this.delete = delete;
	}
}
