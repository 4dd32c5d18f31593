/*
 * Holds only msg_type as an int, which reads 0 until setMsg_type is called.
 */
package com.yx.association.receiver;

/**
 * 自定义消息的类型，HandlerMessage 按它给广播加标记
 */
public class MessageExtras {

	private int msg_type;

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}
}
