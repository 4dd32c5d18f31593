/*
 * Holds one schedule entry: its id, owner uid, title, content, start time, and model fields that
 * tell a personal entry from an activity entry. Every field is a String, including the type code
 * and the time. FragmentAddSchedule fills one after a successful add and stores it with
 * ScheduleDataBaseHelper.
 */
package com.yx.association.bean;

import java.io.Serializable;

/**
 * 日程
 */
public class ScheduleInfo implements Serializable {

	private String schedule_id;
	private String uid;
	private String title;
	private String content;
	/**
	 * Time text; FragmentAddSchedule writes it as "yyyy-MM-dd HH:mm".
	 */
	private String start_time;
	/** 1 个人日程，2 活动日程 */
	private String model_type;
	/**
	 * FragmentAddSchedule leaves this empty for the personal entries it creates.
	 */
	private String model_id;

	public String getSchedule_id() {
		return schedule_id;
	}

	public void setSchedule_id(String schedule_id) {
		this.schedule_id = schedule_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getModel_type() {
		return model_type;
	}

	public void setModel_type(String model_type) {
		this.model_type = model_type;
	}

	public String getModel_id() {
		return model_id;
	}

	public void setModel_id(String model_id) {
		this.model_id = model_id;
	}
}
