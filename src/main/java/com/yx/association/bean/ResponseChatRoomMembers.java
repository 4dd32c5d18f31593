/*
 * Wraps one list of ChatRoomMembers in data, which is stored and returned without a copy.
 */
package com.yx.association.bean;

import java.util.List;

public class ResponseChatRoomMembers {

	private List<ChatRoomMembers> data;

	public List<ChatRoomMembers> getData() {
		return data;
	}

	public void setData(List<ChatRoomMembers> data) {
		this.data = data;
	}
}
