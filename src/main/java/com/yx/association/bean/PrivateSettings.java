/*
 * Holds three strings whose names match the contact_one, contact_two and email fields of
 * MemberInfo and PersonalInfo. Values are stored unchecked, so this class enforces no set of
 * allowed scopes.
 */
package com.yx.association.bean;

/**
 * 隐私设置：各联系方式的可见范围
 */
public class PrivateSettings {

	private String contact_one;
	private String contact_two;
	private String email;

	public String getContact_one() {
		return contact_one;
	}

	public void setContact_one(String contact_one) {
		this.contact_one = contact_one;
	}

	public String getContact_two() {
		return contact_two;
	}

	public void setContact_two(String contact_two) {
		this.contact_two = contact_two;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
