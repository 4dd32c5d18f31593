/*
 * Pairs a member id with a ChatRoom. Each field is set on its own, so either may be null.
 */
package com.yx.association.bean;

/**
 * 联系发布人时得到的会话
 */
public class BridgeLinkInfo {

	private String member_id;
	private ChatRoom chat;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public ChatRoom getChat() {
		return chat;
	}

	public void setChat(ChatRoom chat) {
		this.chat = chat;
	}
}
