/*
 * Holds a community's id, name, logo, member status and subname, plus two boolean flags that start
 * with fixed defaults and change only through their setters.
 */
package com.yx.association.bean;

/**
 * 用户的组织信息
 */
public class UserCommunity {

	private static final String LOG_TAG = UserCommunity.class.getSimpleName();

	public UserCommunity() {
	}

	private String cid, name, logo, member_status;
	/**
	 * Starts as an empty string, so getSubname returns non-null until a caller sets null.
	 */
	private String subname = "";

	/**
	 * Boxed Booleans defaulting to false and true; the setters accept null, and unboxing a null
	 * result would throw NullPointerException.
	 */
	private Boolean isChecked = false;
	private Boolean isCheckEnabled = true;

	public Boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(Boolean isChecked) {
		this.isChecked = isChecked;
	}

	public Boolean getIsCheckEnabled() {
		return isCheckEnabled;
	}

	public void setIsCheckEnabled(Boolean isCheckEnabled) {
		this.isCheckEnabled = isCheckEnabled;
	}

	public String getSubname() {
		return subname;
	}

	public void setSubname(String subname) {
		this.subname = subname;
	}

	public String getMember_status() {
		return member_status;
	}

	public void setMember_status(String member_status) {
		this.member_status = member_status;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
