/*
 * Plain holder for the extra data of a message, reached through MessageInfoExtras.getData_content;
 * it has no logic, only one getter and one setter for each field, all of them Strings.
 */
package com.yx.association.receiver;

/**
 * 消息附带的数据：链接/模版消息的标题、图标和说明，语音时长，协会信息变更，日程提醒。
 */
public class MessageDataContent {

	/**
	 * Every field starts as the empty string, so a getter returns "" rather than null for data
	 * never set; only passing null to a setter makes it return null.
	 */
	private String cid = "";
	private String name = "";
	private String subname = "";
	private String logo = "";
	private String title = "";
	private String content = "";
	private String info = "";
	private String realname = "";
	/**
	 * size, time and start_time are kept as text; nothing here parses or checks them, so callers
	 * must convert them themselves.
	 */
	private String size = "";
	private String time = "";
	private String msg_content = "";
	/**
	 * voice_id also exists on MessageInfoContent; the two are separate fields, and setting one
	 * does not change the other.
	 */
	private String voice_id = "";
	private String model_id = "";
	private String model_type = "";
	private String schedule_id = "";
	private String start_time = "";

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

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}

	public String getVoice_id() {
		return voice_id;
	}

	public void setVoice_id(String voice_id) {
		this.voice_id = voice_id;
	}

	public String getModel_id() {
		return model_id;
	}

	public void setModel_id(String model_id) {
		this.model_id = model_id;
	}

	public String getModel_type() {
		return model_type;
	}

	public void setModel_type(String model_type) {
		this.model_type = model_type;
	}

	public String getSchedule_id() {
		return schedule_id;
	}

	public void setSchedule_id(String schedule_id) {
		this.schedule_id = schedule_id;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
}
