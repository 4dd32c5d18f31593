/*
 * Holds the reply's data as a list of raw fastjson JSONObjects; the list is null until setData is
 * called.
 */
package com.yx.association.receiver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 未读消息和聊天记录的应答：data 中每条消息与推送的消息同形
 */
public class MessageUnReadHistory {

	private List<JSONObject> data;

	public List<JSONObject> getData() {
		return data;
	}

	public void setData(List<JSONObject> data) {
		this.data = data;
	}
}
