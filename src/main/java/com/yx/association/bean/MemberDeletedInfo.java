/*
 * Carries a reduced member record made only of strings; setters store values as given, with no
 * validation or defaults, so any field left unset stays null.
 */
package com.yx.association.bean;

/**
 * 已删除或待认证的会员
 */
public class MemberDeletedInfo {

	private String member_id;
	private String realname;
	private String sex;
	private String avatar;
	/**
	 * job and job_name are kept as two separate strings, and neither is derived from the other in
	 * this class.
	 */
	private String job;
	private String job_name;
	private String company_name;
	/**
	 * Only contact_one is held here, while MemberInfo and PersonalInfo also carry contact_two and
	 * email.
	 */
	private String contact_one;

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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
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

	public String getJob_name() {
		return job_name;
	}

	public void setJob_name(String job_name) {
		this.job_name = job_name;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getContact_one() {
		return contact_one;
	}

	public void setContact_one(String contact_one) {
		this.contact_one = contact_one;
	}
}
