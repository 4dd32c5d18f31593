/*
 * Wraps a single ChatRoom as data_content, which stays null until setData_content is called.
 */
package com.yx.association.receiver;

import com.yx.association.bean.ChatRoom;

/**
 * data_content 为聊天室的消息（成员加入、退出群聊）
 */
public class MessageInfoWithChatRoom {

	private ChatRoom data_content;

	public ChatRoom getData_content() {
		return data_content;
	}

	public void setData_content(ChatRoom data_content) {
		this.data_content = data_content;
	}
}
