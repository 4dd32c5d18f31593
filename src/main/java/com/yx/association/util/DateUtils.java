/*
 * Turns timestamps into display strings for lists and chat. Both public formatters parse through
 * parse, which falls back to the default pattern. formatDisplayTime then compares the parsed date
 * with calendars for now and for one day ago to pick a format. chatInterfaceTime first decides
 * whether the gap to the previous message hides the time, and otherwise delegates. A new
 * SimpleDateFormat is built on every call.
 */
package com.yx.association.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间的取得和显示
 */
public class DateUtils {

	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** 聊天中两条消息相隔超过此时间才再显示时间 */
	private static final long CHAT_TIME_INTERVAL = 5 * 60 * 1000L;

	/**
	 * 当前日期, 如 "2024-03-09"
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 当前时间, 如 "2024-03-09 08:05:00"
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat(DEFAULT_PATTERN).format(new Date());
	}

	/**
	 * 显示用的时间: 今天 "HH:mm", 昨天 "昨天 HH:mm", 今年 "MM-dd HH:mm", 更早 "yyyy-MM-dd HH:mm".
	 * pattern为空时按 "yyyy-MM-dd HH:mm:ss" 解析; 无法解析时原样返回, 空时返回"".
	 */
	public static String formatDisplayTime(String time, String pattern) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		Date date = parse(time, pattern);
		if (date == null) {
			return time;
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar yesterday = Calendar.getInstance();
		// Steps back one calendar day from now, so sameDay against it still catches yesterday
		// across a month or year boundary. For example, on Jan 1 it compares with Dec 31 of the
		// previous year.
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(then, now)) {
			return new SimpleDateFormat("HH:mm").format(date);
		} else if (sameDay(then, yesterday)) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		} else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	/**
	 * 聊天界面的时间: 与上一条消息相隔不超过5分钟时为""(不显示), 否则同 formatDisplayTime
	 */
	public static String chatInterfaceTime(String preTime, String time, String pattern) {
		Date pre = parse(preTime, pattern);
		Date date = parse(time, pattern);
		// Both times must parse; if either is empty or malformed, the time is always shown.
		// Example: 10:00:00 then 10:05:00 differ by exactly 300000 ms, which is within the
		// interval, so "" is returned.
		if (pre != null && date != null && Math.abs(date.getTime() - pre.getTime()) <= CHAT_TIME_INTERVAL) {
			return "";
		}
		return formatDisplayTime(time, pattern);
	}

	private static Date parse(String time, String pattern) {
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		try {
			return new SimpleDateFormat(TextUtils.isEmpty(pattern) ? DEFAULT_PATTERN : pattern).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
