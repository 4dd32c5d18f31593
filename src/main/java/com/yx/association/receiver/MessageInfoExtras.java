/*
 * Top-level form of a message as it arrives by push or from the server, with the message body in
 * msg_content and extra data in data_content; observers such as ObserverVoiceStatusChange pass it
 * around whole.
 */
package com.yx.association.receiver;

/**
 * 推送和服务器下发的消息：类型、所属聊天室和内容。
 * msg_status 只在本地使用：0 发送中，-1 发送失败，-2 已完成。
 */
public class MessageInfoExtras {

	private String msg_type = "";
	private String chat_id = "";
	/**
	 * data_id alone has no default, so getData_id returns null until it is set, unlike the other
	 * String fields, which start as "".
	 */
	private String data_id;
	private String cid = "";
	private String title = "";
	private String jump_url = "";
	private String app_view = "";
	private String msg_time = "";
	private String at_list = "";
	/**
	 * Both nested objects are created up front, so getMsg_content and getData_content are non-null
	 * for a new instance and callers can chain getters on them.
	 */
	private MessageInfoContent msg_content = new MessageInfoContent();
	private MessageDataContent data_content = new MessageDataContent();
	/**
	 * The default -2 (completed) means a received message needs no status set; 0 and -1 have to be
	 * set explicitly.
	 */
	private int msg_status = -2;

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public String getChat_id() {
		return chat_id;
	}

	public void setChat_id(String chat_id) {
		this.chat_id = chat_id;
	}

	public String getData_id() {
		return data_id;
	}

	public void setData_id(String data_id) {
		this.data_id = data_id;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getJump_url() {
		return jump_url;
	}

	public void setJump_url(String jump_url) {
		this.jump_url = jump_url;
	}

	public String getApp_view() {
		return app_view;
	}

	public void setApp_view(String app_view) {
		this.app_view = app_view;
	}

	public String getMsg_time() {
		return msg_time;
	}

	public void setMsg_time(String msg_time) {
		this.msg_time = msg_time;
	}

	public String getAt_list() {
		return at_list;
	}

	public void setAt_list(String at_list) {
		this.at_list = at_list;
	}

	public MessageInfoContent getMsg_content() {
		return msg_content;
	}

	public void setMsg_content(MessageInfoContent msg_content) {
		this.msg_content = msg_content;
	}

	public MessageDataContent getData_content() {
		return data_content;
	}

	public void setData_content(MessageDataContent data_content) {
		this.data_content = data_content;
	}

	public int getMsg_status() {
		return msg_status;
	}

	public void setMsg_status(int msg_status) {
		this.msg_status = msg_status;
	}
}
