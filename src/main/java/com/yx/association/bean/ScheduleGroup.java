/*
 * Holds one page of ScheduleInfo entries and, through getScheduleGroup, brings the current user's
 * schedules into the local database and sets alarms for them. Two per-user preference flags drive
 * the flow: the saved flag chooses between a server fetch and working from stored rows, and the
 * alarm flag says whether stored rows still need alarms. Both flag keys end with the uid from
 * UserInfo, so each user keeps a separate pair.
 */
package com.yx.association.bean;

import android.content.Context;

import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ScheduleGroupProtocol;
import com.yx.association.receiver.AlarmReceiver;
import com.yx.association.sqlite.ScheduleDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.util.DateUtils;
import com.yx.association.util.SharedDataUtil;

import java.io.Serializable;
import java.util.List;

public class ScheduleGroup implements Serializable {

	private String is_end;

	private String page;

	private String page_num;

	private List<ScheduleInfo> list;

	public String getIs_end() {
		return is_end;
	}

	public void setIs_end(String is_end) {
		this.is_end = is_end;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getPage_num() {
		return page_num;
	}

	public void setPage_num(String page_num) {
		this.page_num = page_num;
	}

	public List<ScheduleInfo> getList() {
		return list;
	}

	public void setList(List<ScheduleInfo> list) {
		this.list = list;
	}

	/**
	 * A flag counts as unset when it is null, empty or "false", and any other text counts as set.
	 * Example: saved "true" and alarmed "false" reads every stored schedule and sets alarms for
	 * those starting after now.
	 */
	public static void getScheduleGroup(final Context context) {
		String schedule_group_saved = SharedDataUtil.getSharedData(context, SharedDataUtil.SCHEDULE_GET,
				"schedule_saved_" + UserInfo.getInstance().getUid(), "false");
		String schedule_alarm_set = SharedDataUtil.getSharedData(context, SharedDataUtil.SCHEDULE_GET,
				"schedule_alarmed_" + UserInfo.getInstance().getUid(), "false");
		if (schedule_group_saved == null || schedule_group_saved.equals("false") || schedule_group_saved.equals("")) {
			ScheduleGroupProtocol protocol = new ScheduleGroupProtocol(context);
			// Only the success callback does any work, so on error or cancel both flags stay unset
			// and the next call tries the fetch again.
			protocol.fetch("1", new BaseProtocol.RequestCallBack<ScheduleGroup>() {

				@Override
				public void onRequestStart() {

				}

				@Override
				public void onRequestLoading(long current, long total) {

				}

				@Override
				public void onRequestSuccess(ScheduleGroup formData, String message) {
					//将获取到的所有日程表置为已保存
					SharedDataUtil.setSharedData(context, SharedDataUtil.SCHEDULE_GET, "schedule_saved_"
							+ UserInfo.getInstance().getUid(), "true");
					//将获取到的日程表置为已设置闹钟
					SharedDataUtil.setSharedData(context, SharedDataUtil.SCHEDULE_GET, "schedule_alarmed_"
							+ UserInfo.getInstance().getUid(), "true");

					// Both flags are already true at this point, so later calls skip the fetch and
					// the alarm pass; this path stores rows but sets no alarms.
					if (formData.getList().size() > 0) {
						for (ScheduleInfo schedule : formData.getList()) {
							//将所有获得的日程信息存入数据库
							ScheduleDataBaseHelper
									.insertSchedule(context, SqliteManager.db, schedule);
						}
					}
				}

				@Override
				public void onRequestError(String error_code, String error_message) {

				}

				@Override
				public void onCancel() {

				}
			});
		} else {
			if (schedule_alarm_set == null || schedule_alarm_set.equals("false") || schedule_alarm_set.equals("")) {
				List<ScheduleInfo> allScheduleList = ScheduleDataBaseHelper.getAllSchedule(SqliteManager.db);
				// The alarm flag is set only when the list is non-empty, so an empty table leaves
				// it unset and this pass runs again on the next call.
				if (allScheduleList.size() > 0) {
					for (ScheduleInfo schedule : allScheduleList) {
						// Only schedules whose start time compares after the current time get an
						// alarm; past ones are skipped.
						if (schedule.getStart_time().compareTo(DateUtils.getCurrentTime()) > 0) {
							//设置闹钟
							AlarmReceiver.setScheduleAlarm(context, schedule);
						}
					}
					//将日程表置为已设置闹钟
					SharedDataUtil.setSharedData(context, SharedDataUtil.SCHEDULE_GET, "schedule_alarmed_"
							+ UserInfo.getInstance().getUid(), "true");
				}
			}

		}
	}
}
