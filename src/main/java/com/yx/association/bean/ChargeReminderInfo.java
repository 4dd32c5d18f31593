/*
 * Describes a member in a fee-expiry reminder: id, name, avatar, job, title, add time and expiry.
 * All are strings with plain accessors.
 */
package com.yx.association.bean;

/**
 * 会费到期提醒
 */
public class ChargeReminderInfo {

	private String member_id;
	private String realname;
	/**
	 * The avatar reference is kept as given. This class never loads or checks it.
	 */
	private String avatar;
	private String job;
	private String title_name;
	/**
	 * add_time and expire_time are raw strings. To get the days between them, parse both with one
	 * date format and subtract, since string order alone gives no span.
	 */
	private String add_time;
	private String expire_time;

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

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}
}
