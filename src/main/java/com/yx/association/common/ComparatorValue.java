/*
 * Orders MessageInfoExtras by msg_time as plain strings. This matches time order because every
 * part of the format has a fixed, zero-padded width and the largest unit comes first.
 */
package com.yx.association.common;

import com.yx.association.receiver.MessageInfoExtras;

import java.util.Comparator;

/**
 * 消息按时间(msg_time, "yyyy-MM-dd HH:mm:ss")升序
 */
public class ComparatorValue implements Comparator<MessageInfoExtras> {

	@Override
	public int compare(MessageInfoExtras lhs, MessageInfoExtras rhs) {
		return lhs.getMsg_time().compareTo(rhs.getMsg_time());
	}
}
