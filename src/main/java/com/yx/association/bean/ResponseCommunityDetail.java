/*
 * Holds an organisation's detail as six plain string fields (name, subname, logo, intro, address,
 * phone) with matching getters and setters. Nothing is validated or defaulted, so any field never
 * set stays null and callers must check before use.
 */
package com.yx.association.bean;

/**
 * 组织详情
 */
public class ResponseCommunityDetail {

	private String name;
	private String subname;
	private String logo;
	private String intro;
	private String address;
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubname() {
		return subname;
	}

	public void setSubname(String subname) {
		this.subname = subname;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
