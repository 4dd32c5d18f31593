/*
 * Holds a single member_id string with a getter and setter.
 */
package com.yx.association.bean;

/**
 * 群成员
 */
public class ChatRoomMembers {

	private String member_id;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
}
