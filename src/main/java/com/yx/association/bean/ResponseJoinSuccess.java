/*
 * Carries the result of a join as two separate lists: bare member id strings, and full
 * APJoinMemberInfo records for members who signed up. Either list stays null until set.
 */
package com.yx.association.bean;

import java.util.List;

/**
 * 已在群里的成员
 */
public class ResponseJoinSuccess {

	private List<String> member_ids;
	/** 报名成功的成员 */
	private List<APJoinMemberInfo> success_members;

	public List<String> getMember_ids() {
		return member_ids;
	}

	public void setMember_ids(List<String> member_ids) {
		this.member_ids = member_ids;
	}

	public List<APJoinMemberInfo> getSuccess_members() {
		return success_members;
	}

	public void setSuccess_members(List<APJoinMemberInfo> success_members) {
		this.success_members = success_members;
	}
}
