/*
 * Carries one sign-up entry: the member's identity and display fields, their community, the
 * intended amount and a local selection flag. Every value is a plain string except the nested
 * community and the flag, and each method only gets or sets.
 */
package com.yx.association.bean;

/**
 * 报名活动/项目的会员
 */
public class APJoinMemberInfo {

	private String member_id;
	private String cid;
	private String realname;
	private String avatar;
	private String job;
	private String title_name;
	/**
	 * This nested object stays null until a setter stores one, so readers check it before going
	 * deeper.
	 */
	private UserCommunity community;
	/** 意向金额（万） */
	private String intention_number;
	/**
	 * The flag is a boxed Boolean that defaults to false, so a fresh entry starts unselected.
	 * setIsChecked(null) still stores null, and unboxing that null throws.
	 */
	private Boolean isChecked = false;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getTitle_name() {
		return title_name;
	}

	public void setTitle_name(String title_name) {
		this.title_name = title_name;
	}

	public UserCommunity getCommunity() {
		return community;
	}

	public void setCommunity(UserCommunity community) {
		this.community = community;
	}

	public String getIntention_number() {
		return intention_number;
	}

	public void setIntention_number(String intention_number) {
		this.intention_number = intention_number;
	}

	public Boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(Boolean isChecked) {
		this.isChecked = isChecked;
	}
}
