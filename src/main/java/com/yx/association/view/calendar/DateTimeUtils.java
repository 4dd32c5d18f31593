package com.yx.association.view.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日历页的日期文字, 日期字符串为 "yyyy-M-d"(月日可补零)
 */
public class DateTimeUtils {

	private static final String PATTERN = "yyyy-M-d";
	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 今天, 如 "2024-3-9"
	 */
	public static String getToday() {
		return new SimpleDateFormat(PATTERN).format(new Date());
	}

	/**
	 * 如 "2024年3月9日"
	 */
	public static String getDay(String date) {
		return new SimpleDateFormat("yyyy年M月d日").format(parse(date));
	}

	/**
	 * 如 "星期六"
	 */
	public static String getWeekDay(String date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parse(date));
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 当前月份, 1-12
	 */
	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/**
	 * 今天是本月第几天
	 */
	public static int getCurrentMonthDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	private static Date parse(String date) {
		try {
			return new SimpleDateFormat(PATTERN).parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
	}
}
