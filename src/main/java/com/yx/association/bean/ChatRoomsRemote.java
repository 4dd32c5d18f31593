/*
 * Wraps a list of ChatRoom entries under data, stored by reference.
 */
package com.yx.association.bean;

import java.util.List;

/**
 * 服务器上保存的群
 */
public class ChatRoomsRemote {

	private List<ChatRoom> data;

	public List<ChatRoom> getData() {
		return data;
	}

	public void setData(List<ChatRoom> data) {
		this.data = data;
	}
}
