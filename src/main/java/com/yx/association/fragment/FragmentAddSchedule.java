/*
 * Shows one personal schedule entry for adding, viewing, editing or deleting. The constructor
 * fixes the mode and whether the fields start editable, and exec fills the views. The title-bar
 * action first unlocks a viewed entry and then saves it. Save and delete call the server
 * protocols, and only after success do they update the local database and alarms, report the
 * change through ScheduleChange and leave the fragment. ScheduleCallBack gives all three requests
 * the same loading dialog and error toast.
 */
package com.yx.association.fragment;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.ScheduleInfo;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.CommonHelper;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ScheduleAddProtocol;
import com.yx.association.protocol.ScheduleDeleteProtocol;
import com.yx.association.protocol.ScheduleUpdateProtocol;
import com.yx.association.receiver.AlarmReceiver;
import com.yx.association.sqlite.ScheduleDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionSaveText;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;
import com.yx.association.util.DateUtils;
import com.yx.association.view.MyLoading;
import com.yx.association.view.SYTDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 个人日程: type 0 添加(时间取日历所选的 "yyyy-MM-dd HH:mm"), type 1 查看或删除, 点“编辑”后可修改。
 * 结果经 ScheduleChange 以 "add"/"update"/"delete" 告诉调用者(可为空)。
 */
public class FragmentAddSchedule extends BaseFragment {

	/**
	 * Any other type value is treated as an existing entry that can be viewed, edited or deleted.
	 */
	private static final int ADD = 0;

	@InjectView(id = R.id.schedule_et_title)
	private EditText schedule_et_title;
	@InjectView(id = R.id.schedule_ll_time)
	private View schedule_ll_time;
	@InjectView(id = R.id.schedule_tv_time)
	private TextView schedule_tv_time;
	@InjectView(id = R.id.schedule_et_content)
	private EditText schedule_et_content;
	@InjectView(id = R.id.schedule_tv_delete)
	private TextView schedule_tv_delete;

	/**
	 * getActions returns this same instance, so later label changes show in the title bar.
	 */
	private ActionSaveText actionSave = new ActionSaveText();
	private int type;
	private ScheduleInfo schedule;
	/**
	 * Preset start time for add mode, where "" means now. It must not be null, because equals is
	 * called on it.
	 */
	private String date;
	private ScheduleChange scheduleChange;
	/** 查看状态下为 false, 点“编辑”后为 true */
	private boolean editing;

	interface ScheduleChange {
		void scheduleChange(ScheduleInfo schedule, String type);
	}

	public FragmentAddSchedule(int type, ScheduleInfo schedule, String date, ScheduleChange scheduleChange) {
		this.type = type;
		this.schedule = schedule;
		this.date = date;
		this.scheduleChange = scheduleChange;
		// Add mode starts editable; an existing entry starts read-only and needs a non-null
		// schedule.
		editing = type == ADD;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.layout_add_schedule);
		return getContentView();
	}

	@Override
	void initViews() {
		actionSave.setSaveText(getSaveText());
	}

	@Override
	void initEvents() {
		schedule_ll_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The time row is never disabled, so its click is ignored here while the entry is
				// read-only.
				if (editing) {
					pickTime();
				}
			}
		});
		schedule_tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonHelper.createTwoButtonDialog(mContainer, "确定删除该日程？", "确定", "取消",
						new CommonHelper.TwoButtonDialogListenner() {
							@Override
							public void onConfirm() {
								deleteSchedule();
							}

							@Override
							public void onCancel() {
							}
						});
			}
		});
		actionSave.setActionListenner(new BaseAction.OnActionListenner() {
			@Override
			public void onAction() {
				// The first tap on a read-only entry only unlocks the fields and relabels the
				// button; later taps save.
				if (!editing) {
					editing = true;
					setEditable();
					actionSave.setSaveText(getSaveText());
				} else {
					save();
				}
			}
		});
	}

	@Override
	public void exec() {
		// Add mode shows the preset or current time with empty fields; otherwise the stored values
		// are copied in.
		if (type == ADD) {
			// 日历还没选过日期时用当前时间
			schedule_tv_time.setText(date.equals("") ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) : date);
		} else {
			schedule_et_title.setText(schedule.getTitle());
			schedule_tv_time.setText(schedule.getStart_time());
			schedule_et_content.setText(schedule.getContent());
		}
		// The delete button appears only for an existing entry.
		schedule_tv_delete.setVisibility(type == ADD ? View.GONE : View.VISIBLE);
		setEditable();
	}

	private void setEditable() {
		// Only the text fields are toggled; the time row is gated in its click listener instead.
		schedule_et_title.setEnabled(editing);
		schedule_et_content.setEnabled(editing);
	}

	private String getSaveText() {
		return editing ? "保存" : "编辑";
	}

	/**
	 * 先选日期再选时刻, 写成 "yyyy-MM-dd HH:mm"
	 */
	private void pickTime() {
		// The text is parsed by fixed positions, so it must be exactly "yyyy-MM-dd HH:mm": year
		// 0–4, month 5–7, day 8–10, hour 11–13, minute 14–16.
		final String time = schedule_tv_time.getText().toString();
		new SYTDatePickerDialog(mContainer, new SYTDatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
				// The time dialog opens only after a date is chosen, starts from the old hour and
				// minute, and uses 24-hour mode.
				new TimePickerDialog(mContainer, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// DatePicker months start at 0: a shown month "07" opens as 6, and a
						// picked 6 is written back as 7, padded to "07".
						schedule_tv_time.setText(String.format("%04d-%02d-%02d %02d:%02d", year, monthOfYear + 1,
								dayOfMonth, hourOfDay, minute));
					}
				}, Integer.parseInt(time.substring(11, 13)), Integer.parseInt(time.substring(14, 16)), true).show();
			}
		}, Integer.parseInt(time.substring(0, 4)), Integer.parseInt(time.substring(5, 7)) - 1,
				Integer.parseInt(time.substring(8, 10))).show();
	}

	private void save() {
		final String title = schedule_et_title.getText().toString();
		final String time = schedule_tv_time.getText().toString();
		final String content = schedule_et_content.getText().toString();
		// Only an exactly empty title is rejected; spaces count as a title, and the time and
		// content may be empty.
		if (title.equals("")) {
			Toast.makeText(mContainer, "请输入日程标题", Toast.LENGTH_SHORT).show();
			return;
		}
		if (type == ADD) {
			new ScheduleAddProtocol(mContainer).fetch(title, time, content, new ScheduleCallBack() {
				@Override
				public void onRequestSuccess(String scheduleId, String successMessage) {
					// The first callback argument is the new id; the rest of the entry is built
					// locally, with model_type "1" and an empty model_id.
					ScheduleInfo added = new ScheduleInfo();
					added.setSchedule_id(scheduleId);
					added.setUid(UserInfo.getInstance().getUid());
					added.setTitle(title);
					added.setStart_time(time);
					added.setContent(content);
					added.setModel_type("1");
					added.setModel_id("");
					// 存库, 时间未到时同时设闹钟
					ScheduleDataBaseHelper.insertSchedule(mContainer, SqliteManager.db, added);
					finish(added, "add");
				}
			});
		} else {
			new ScheduleUpdateProtocol(mContainer).fetch(schedule.getSchedule_id(), title, time, content,
					new ScheduleCallBack() {
						@Override
						public void onRequestSuccess(String formData, String successMessage) {
							// The schedule object passed to the constructor is changed in place,
							// so the caller's reference sees the new values too.
							schedule.setTitle(title);
							schedule.setStart_time(time);
							schedule.setContent(content);
							ScheduleDataBaseHelper.updateScheduleInfo(SqliteManager.db, schedule);
							// The old alarm is cancelled first, so a moved or past time leaves no
							// alarm behind.
							AlarmReceiver.cancelScheduleAlarm(mContainer, schedule.getSchedule_id());
							// The times are compared as strings, which orders them correctly only
							// if getCurrentTime uses the same zero-padded layout; past times get
							// no new alarm.
							if (time.compareTo(DateUtils.getCurrentTime()) > 0) {
								AlarmReceiver.setScheduleAlarm(mContainer, schedule);
							}
							finish(schedule, "update");
						}
					});
		}
	}

	private void deleteSchedule() {
		new ScheduleDeleteProtocol(mContainer).fetch(schedule.getSchedule_id(), new ScheduleCallBack() {
			@Override
			public void onRequestSuccess(String formData, String successMessage) {
				// 同时删除闹钟
				ScheduleDataBaseHelper.deleteSchedule(mContainer, SqliteManager.db, schedule.getSchedule_id());
				finish(schedule, "delete");
			}
		});
	}

	/**
	 * Closes the loading dialog, reports the change if a listener was given, then goes back.
	 */
	private void finish(ScheduleInfo info, String change) {
		MyLoading.getDialog(mContainer).dismiss();
		if (scheduleChange != null) {
			scheduleChange.scheduleChange(info, change);
		}
		backward();
	}

	/**
	 * 三个日程请求共用的加载框与出错提示
	 */
	private abstract class ScheduleCallBack implements BaseProtocol.RequestCallBack<String> {

		@Override
		public void onRequestStart() {
			// The loading dialog is shown at the start and again on every progress report.
			MyLoading.getDialog(mContainer).show();
		}

		@Override
		public void onRequestLoading(long current, long total) {
			MyLoading.getDialog(mContainer).show();
		}

		@Override
		public void onRequestError(String errorCode, String errorMessage) {
			// After an error the fragment stays open with the entered values, so the user can try
			// again.
			MyLoading.getDialog(mContainer).dismiss();
			Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			// Cancelling only hides the loading dialog.
			MyLoading.getDialog(mContainer).dismiss();
		}
	}

	@Override
	public Action[] getActions() {
		// Middle title-bar item with weight 1, placed between the back arrow and the save action.
		ActionText text = new ActionText();
		text.setWeight(1);
		return new Action[] { new ActionLeftArrow(), text, actionSave };
	}

	@Override
	public String getTitle() {
		return type == ADD ? "添加日程" : "日程详情";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {
		// Re-applies the label from editing when the fragment comes back to the front.
		actionSave.setSaveText(getSaveText());
	}
}
