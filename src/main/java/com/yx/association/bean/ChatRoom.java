/*
 * Holds one chat: its ids, display name and two logos, its type, a count, several yes/no flags,
 * and a last-message summary with an unread count. Every field is a string with a plain getter and
 * setter, so flags are compared as text and counts are parsed before use.
 */
package com.yx.association.bean;

/**
 * 会话（单聊、群聊、活动/项目群）
 */
public class ChatRoom {

	private String chat_id;
	private String cid;
	private String member_id;
	private String friend_id;
	private String name;
	/**
	 * logo and localLogo are independent, since neither setter touches the other. A caller decides
	 * which one to show.
	 */
	private String logo;
	private String localLogo;
	/**
	 * The type is text, so branch on its string value with equals, not on an int.
	 */
	private String type;
	/**
	 * The count is text. For example, "8" needs Integer.parseInt before arithmetic.
	 */
	private String num;
	/**
	 * is_home, is_push, is_saved and is_atme are flags held as strings.
	 */
	private String is_home;
	private String is_push;
	private String is_saved;
	private String is_atme;
	private String last_msg_info;
	private String last_msg_time;
	/**
	 * The unread count is a string. An increment means parse, add one and store the text back, so
	 * "4" becomes "5".
	 */
	private String unread_msg_num;

	public String getChat_id() {
		return chat_id;
	}

	public void setChat_id(String chat_id) {
		this.chat_id = chat_id;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getFriend_id() {
		return friend_id;
	}

	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLocalLogo() {
		return localLogo;
	}

	public void setLocalLogo(String localLogo) {
		this.localLogo = localLogo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getIs_home() {
		return is_home;
	}

	public void setIs_home(String is_home) {
		this.is_home = is_home;
	}

	public String getIs_push() {
		return is_push;
	}

	public void setIs_push(String is_push) {
		this.is_push = is_push;
	}

	public String getIs_saved() {
		return is_saved;
	}

	public void setIs_saved(String is_saved) {
		this.is_saved = is_saved;
	}

	public String getIs_atme() {
		return is_atme;
	}

	public void setIs_atme(String is_atme) {
		this.is_atme = is_atme;
	}

	public String getLast_msg_info() {
		return last_msg_info;
	}

	public void setLast_msg_info(String last_msg_info) {
		this.last_msg_info = last_msg_info;
	}

	public String getLast_msg_time() {
		return last_msg_time;
	}

	public void setLast_msg_time(String last_msg_time) {
		this.last_msg_time = last_msg_time;
	}

	public String getUnread_msg_num() {
		return unread_msg_num;
	}

	public void setUnread_msg_num(String unread_msg_num) {
		this.unread_msg_num = unread_msg_num;
	}
}
