/*
 * Holds one notification row as seven strings. msg_type and data_id are stored as given with no
 * mapping, so any branching on the kind of message happens outside this class.
 */
package com.yx.association.bean;

/**
 * 通知列表的一条（资料变更、活动、项目、系统通知、邀请）
 */
public class MemberInfoChanged {

	private String msg_type;
	private String data_id;
	private String title;
	private String content;
	private String logo;
	private String link_name;
	/**
	 * msg_time is kept as text, and no parsing or ordering by time happens here.
	 */
	private String msg_time;

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public String getData_id() {
		return data_id;
	}

	public void setData_id(String data_id) {
		this.data_id = data_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLink_name() {
		return link_name;
	}

	public void setLink_name(String link_name) {
		this.link_name = link_name;
	}

	public String getMsg_time() {
		return msg_time;
	}

	public void setMsg_time(String msg_time) {
		this.msg_time = msg_time;
	}
}
