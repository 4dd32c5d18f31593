/*
 * Holds only the publisher's member id and real name, both strings, with no behaviour beyond
 * getters and setters.
 */
package com.yx.association.bean;

/**
 * 活动/项目的发布人
 */
public class ActivityLaunchMember {

	private String member_id;
	private String realname;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}
}
