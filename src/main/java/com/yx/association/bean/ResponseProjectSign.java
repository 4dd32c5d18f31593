/*
 * Holds a single message string, null until set.
 */
package com.yx.association.bean;

public class ResponseProjectSign {

	private String msg;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
