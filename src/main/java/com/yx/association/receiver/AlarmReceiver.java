/*
 * Schedule reminders: setScheduleAlarm registers a one-shot RTC_WAKEUP alarm derived from a
 * schedule's start time. When the alarm fires, onReceive loads that schedule from the local
 * database, posts a notification that opens MainActivity with the schedule id, and then cancels
 * the alarm. setScheduleAlarm and cancelScheduleAlarm must build the broadcast intent identically,
 * because AlarmManager matches PendingIntents by action, data, type, class and categories, not by
 * extras.
 */
package com.yx.association.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.bean.ScheduleInfo;
import com.yx.association.bean.UserInfo;
import com.yx.association.sqlite.ScheduleDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * A fixed id, so each new reminder replaces the notification still showing from an earlier
	 * one.
	 */
	private final static int SCHEDULE_NOTIFICATION_ID = 1;

	public NotificationManager manager;

	@Override
	public void onReceive(Context context, Intent intent) {
		// 发出Notification的message
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String schedule_id = intent.getStringExtra("schedule_id");

		ScheduleInfo scheduleInfo = ScheduleDataBaseHelper.findScheduleById(SqliteManager.db, schedule_id);

		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.putExtra("schedule_id", schedule_id);
		// Request code 1 with FLAG_UPDATE_CURRENT means each reminder overwrites the schedule_id
		// extra of the same PendingIntent rather than creating a new one.
		PendingIntent contentItent = PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

		String str = "";
		// Model type "1" or "2" picks the sub-text label; any other value leaves the sub-text
		// empty.
		if (scheduleInfo.getModel_type().equals("1")) {
			str = "个人日程  " + scheduleInfo.getStart_time();
		} else if (scheduleInfo.getModel_type().equals("2")) {
			str = "活动日程  " + scheduleInfo.getStart_time();
		}
		
		mBuilder.setContentTitle("日程提醒").setContentText(scheduleInfo.getTitle()).setSmallIcon(R.drawable.app_icon_yx)
		.setDefaults(Notification.DEFAULT_ALL).setContentIntent(contentItent).setAutoCancel(true).setSubText(str);

		manager.notify(SCHEDULE_NOTIFICATION_ID, mBuilder.build());
		// Cancels through the same uid_scheduleId intent that setScheduleAlarm registered, so the
		// stored alarm for this schedule is cleared.
		cancelScheduleAlarm(context, schedule_id);
	}

	public static void setScheduleAlarm(Context context, ScheduleInfo scheduleInfo) {
		scheduleInfo.setSchedule_id(scheduleInfo.getSchedule_id());
		// 从时间字符串得到时间
		Calendar cStart = Calendar.getInstance();  
        cStart.clear();  
		// The alarm time is the parsed start minus the offset applied in getStringToDate; setting
		// the zone afterwards changes how fields are read, not this millisecond value.
		cStart.setTimeInMillis(AlarmReceiver.getStringToDate(scheduleInfo.getStart_time(), "yyyy-MM-dd HH:mm"));
		cStart.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		
		Intent alarmReveiverIntent = new Intent(context, AlarmReceiver.class); // 创建Intent对象
		alarmReveiverIntent.setAction("scheduleAlarmReceiver");
		// The type string uid_scheduleId makes each user's schedule a distinct PendingIntent;
		// without it every schedule would share request code 0 and overwrite one another's alarm.
		alarmReveiverIntent.setDataAndType(Uri.EMPTY, UserInfo.getInstance().getUid() + "_" + scheduleInfo.getSchedule_id());
		alarmReveiverIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		alarmReveiverIntent.setClass(context, AlarmReceiver.class);
		alarmReveiverIntent.putExtra("schedule_id", scheduleInfo.getSchedule_id());
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, alarmReveiverIntent, 0);
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
		am.set(AlarmManager.RTC_WAKEUP, cStart.getTimeInMillis(), sender);
	}

	public static void cancelScheduleAlarm(Context context, String schedule_id) {
		Intent alarmReveiverIntent = new Intent(context, AlarmReceiver.class); // 创建Intent对象
		alarmReveiverIntent.setAction("scheduleAlarmReceiver");
		alarmReveiverIntent.setDataAndType(Uri.EMPTY, UserInfo.getInstance().getUid() + "_" + schedule_id);
		alarmReveiverIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		alarmReveiverIntent.setClass(context, AlarmReceiver.class);
		// Flags 0 and the same action, data, type, category and class as setScheduleAlarm give a
		// PendingIntent that matches the registered one, which am.cancel needs.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, alarmReveiverIntent, 0);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}

	public static long getStringToDate(String dateString, String pattern) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		Date date = new Date();

		try {
			date = dateFormat.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Parses in the device's default zone; on a parse error, date keeps the current time. The
		// result is shifted 7,200,000 ms (two hours) earlier, so a start of 10:00 yields an
		// instant at 08:00.
		return date.getTime() - 7200000;
	}
}
