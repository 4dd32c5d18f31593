/*
 * Orders schedules by start_time as plain strings. This matches chronological order only because
 * the fixed-width, zero-padded pattern makes lexical and time order agree, for example "2024-03-09
 * 08:05" before "2024-03-09 10:00".
 */
package com.yx.association.util;

import com.yx.association.bean.ScheduleInfo;

import java.util.Comparator;

/**
 * 日程按开始时间(start_time, "yyyy-MM-dd HH:mm")升序
 */
public class ScheduleCompareByDate implements Comparator<ScheduleInfo> {

	@Override
	public int compare(ScheduleInfo lhs, ScheduleInfo rhs) {
		return lhs.getStart_time().compareTo(rhs.getStart_time());
	}
}
