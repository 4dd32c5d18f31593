/*
 * Holds three switches, push, sticky and save, each as a string. A check must compare text, and
 * "1".equals(getIs_push()) works on null where the reverse call throws.
 */
package com.yx.association.bean;

/**
 * 群设置："1" 为开
 */
public class ChatRoomSettings {

	private String is_push;
	private String is_sticky;
	private String is_save;

	public String getIs_push() {
		return is_push;
	}

	public void setIs_push(String is_push) {
		this.is_push = is_push;
	}

	public String getIs_sticky() {
		return is_sticky;
	}

	public void setIs_sticky(String is_sticky) {
		this.is_sticky = is_sticky;
	}

	public String getIs_save() {
		return is_save;
	}

	public void setIs_save(String is_save) {
		this.is_save = is_save;
	}
}
