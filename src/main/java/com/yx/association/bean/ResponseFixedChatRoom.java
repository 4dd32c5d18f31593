/*
 * Wraps a list of ChatRoom in a single data field, which is null until set.
 */
package com.yx.association.bean;

import java.util.List;

public class ResponseFixedChatRoom {

	private List<ChatRoom> data;

	public List<ChatRoom> getData() {
		return data;
	}

	public void setData(List<ChatRoom> data) {
		this.data = data;
	}
}
