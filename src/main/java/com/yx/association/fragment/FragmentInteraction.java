/*
 * Shows a month calendar, date and weekday labels for the selected day, and that day's schedules
 * read from the local SQLite database. A date click or month change builds a zero-padded date key
 * with getDate, reloads the list through ScheduleDataBaseHelper and stores selectDate (that key
 * plus the current time), which the title-bar add action hands to FragmentAddSchedule. The static
 * list holds the schedules on screen; it is replaced on each reload and edited in place by the add
 * and delete callbacks before going to the adapter. initEvents and exec use the views and adapter
 * that initViews creates.
 */
package com.yx.association.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.p_v.flexiblecalendar.FlexibleCalendarView;
import com.p_v.flexiblecalendar.view.BaseCellView;
import com.yx.association.R;
import com.yx.association.adapter.ScheduleAdapter;
import com.yx.association.bean.ScheduleInfo;
import com.yx.association.sqlite.ScheduleDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionSaveText;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;
import com.yx.association.util.DateUtils;
import com.yx.association.view.calendar.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * Description: 日程事件
 */
public class FragmentInteraction extends BaseFragment implements
		FlexibleCalendarView.OnMonthChangeListener, FlexibleCalendarView.OnDateClickListener {

	/**
	 * Static, so every instance of this fragment shares it. It is reassigned on each day or month
	 * load and mutated by the FragmentAddSchedule callbacks, then pushed to the adapter.
	 */
	private static List<ScheduleInfo> list = new ArrayList<ScheduleInfo>();

	private ActionSaveText actionRight = new ActionSaveText();

	private TextView tv_date,tv_week,tv_today;
	private FlexibleCalendarView fcv_calendar;
	private ListView lv_schedules;

	private ScheduleAdapter adapter;
	
	/**
	 * Stays empty until a day is clicked, the month changes or the today label is tapped; after
	 * that it holds the day key plus " HH:mm" and is passed to the add-schedule form.
	 */
	private String selectDate = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fragment_schedule);
		return getContentView();
	}

	@SuppressWarnings("deprecation")
	@Override
	void initViews() {
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_week = (TextView) findViewById(R.id.tv_week);
		tv_today = (TextView) findViewById(R.id.tv_today);
		tv_date.setText(DateTimeUtils.getDay(DateTimeUtils.getToday()));
		tv_week.setText(DateTimeUtils.getWeekDay(DateTimeUtils.getToday()));
		
		fcv_calendar = (FlexibleCalendarView) findViewById(R.id.fcv_calendar);
		fcv_calendar.setCalendarView(new FlexibleCalendarView.ICalendarView() {
			
			@Override
			public BaseCellView getWeekdayCellView(int position, View convertView,
					ViewGroup parent) {
				BaseCellView baseCellView = (BaseCellView) convertView;
                if (baseCellView == null) {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    baseCellView = (BaseCellView) inflater.inflate(R.layout.cell_week_calendar, parent, false);
                }
                return null;
			}
			
			@Override
			public String getDayOfWeekDisplayValue(int dayOfWeek,
					String defaultValue) {
				return defaultValue;
			}
			
			@Override
			public BaseCellView getCellView(int position, View convertView,
					ViewGroup parent, boolean isWithinCurrentMonth) {
				// Reuses the recycled cell when one is given and inflates cell_date_calendar only
				// when convertView is null.
				BaseCellView baseCellView = (BaseCellView) convertView;
                if (baseCellView == null) {
                    baseCellView = (BaseCellView) LayoutInflater.from(getActivity()).inflate(R.layout.cell_date_calendar, parent, false);
                }
                return baseCellView;
			}
		});

		lv_schedules = (ListView) findViewById(R.id.lv_schedules);
		// Starts with no data; exec or a date or month change fills it.
		adapter = new ScheduleAdapter(getActivity(), null);
		lv_schedules.setAdapter(adapter);
	}

	@SuppressLint("NewApi")
	@Override
	void initEvents() {
		fcv_calendar.setOnMonthChangeListener(this);
		fcv_calendar.setOnDateClickListener(this);

		fcv_calendar.setEventDataProvider(new FlexibleCalendarView.EventDataProvider() {

			@SuppressLint("InlinedApi")
			@Override
			public List<Integer> getEventsForTheDay(int year, int month, int day) {
				// Returns null for a day with no schedules, otherwise one colour resource:
				// text_lightest for days before today, background_white for today, holo_red_dark
				// for later days.
				String date = getDate(year, month, day);
				List<ScheduleInfo> ls = ScheduleDataBaseHelper
						.getCurrentDaysSchedule(SqliteManager.db, date);
				List<Integer> list = null;
				if (ls.size() > 0) {
					list = new ArrayList<Integer>(1);
					// Plain string comparison. It orders by calendar date only while
					// DateUtils.getCurrentDate uses the same zero-padded year-month-day form that
					// getDate produces.
					if (DateUtils.getCurrentDate().compareTo(date) > 0) {
						list.add(R.color.text_lightest);
					} else if (DateUtils.getCurrentDate().equals(date)) {
						list.add(R.color.background_white);
					} else {
						list.add(android.R.color.holo_red_dark);
					}
				}
				return list;
			}
		});

		tv_today.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				tv_date.setText(DateTimeUtils.getDay(DateTimeUtils.getToday()));
				tv_week.setText(DateTimeUtils.getWeekDay(DateTimeUtils.getToday()));
				// Date.getYear() counts from 1900
				String date = getDate(new Date().getYear() + 1900, new Date().getMonth(), new Date().getDate());
				selectDate = date + getHourAndMinute(new Date().getHours(), new Date().getMinutes());
				fcv_calendar.goToCurrentMonth();
			}
		});

		actionRight.setActionListenner(new BaseAction.OnActionListenner() {

			@Override
			public void onAction() {
				addFragment(new FragmentAddSchedule(0, null, selectDate,new FragmentAddSchedule.ScheduleChange() {
					@SuppressWarnings("deprecation")
					@SuppressLint("NewApi")
					@Override
					public void scheduleChange(ScheduleInfo schedule,String type) {
						// Only "add" is handled. The new schedule is appended to the shown list
						// and the adapter is refreshed without a new database query.
						if( type.equals("add")){
							list.add(schedule);
							adapter.updateView(list);
							updateData();
						}
					}
				}));
			}
		});

		lv_schedules.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				ScheduleInfo schedule = adapter.getItem(position);
				// Model type "1" opens the editable form in mode 1 with this schedule, and "2"
				// opens the activity detail by model id; any other type does nothing on tap.
				if (schedule.getModel_type().equals("1")) {
					addFragment(new FragmentAddSchedule(1, schedule,"", new FragmentAddSchedule.ScheduleChange() {
						@SuppressWarnings("deprecation")
						@SuppressLint("NewApi")
						@Override
						public void scheduleChange(ScheduleInfo schedule,String type) {
							if( type.equals("delete")){
								// The loop breaks right after remove; carrying on with the
								// for-each iterator after a removal would throw
								// ConcurrentModificationException.
								for (ScheduleInfo scheduleInfo : list) {
									if(scheduleInfo.getSchedule_id().equals(schedule.getSchedule_id())){
										list.remove(scheduleInfo);
										break;
									}
								}
								adapter.updateView(list);
							}
						}
					}));
				} else if (schedule.getModel_type().equals("2")) {
					addFragment(new FragmentActivityDetail(schedule
							.getModel_id(), 1, true, "-1", null));
				}
			}

		});
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onDateClick(int year, int month, int day) {
		// month is 0-based. date is the padded key for the query, while today is unpadded for
		// DateTimeUtils: for month 2 and day 5 they end in "-03-05" and "-3-5".
		String date = getDate(year, month, day);
		String today = year+"-"+(month+1)+"-"+day;
		tv_date.setText(DateTimeUtils.getDay(today));
		tv_week.setText(DateTimeUtils.getWeekDay(today));

		selectDate = date + getHourAndMinute(new Date().getHours(), new Date().getMinutes());

		list = ScheduleDataBaseHelper.getCurrentDaysSchedule(SqliteManager.db,
				date);
		adapter.updateView(list);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onMonthChange(int year, int month, int direction) {
		int day = 1;
		// DateTimeUtils.getMonth() is compared with month + 1, so it is treated as 1-based. Only
		// the month is compared, not the year: the current month shows today's day-of-month and
		// any other month shows day 1.
		if (DateTimeUtils.getMonth() == month + 1) {
			day = DateTimeUtils.getCurrentMonthDay();
		}
		String today = year + "-" + (month + 1) + "-" + day;
		tv_date.setText(DateTimeUtils.getDay(today));
		tv_week.setText(DateTimeUtils.getWeekDay(today));

		String date = getDate(year, month, day);
		selectDate = date + getHourAndMinute(new Date().getHours(), new Date().getMinutes());

		list = ScheduleDataBaseHelper.getCurrentDaysSchedule(SqliteManager.db,
				date);
		adapter.updateView(list);
	}

	@Override
	public Action[] getActions() {
		ActionText actionText = new ActionText();
		actionText.setWeight(1);
		return new Action[] { actionText , actionRight};
	}
	
	/**
	 * Yields a leading space and a zero-padded 24-hour time, so hour 9 and minute 5 give " 09:05",
	 * ready to append to a date key.
	 */
	private String getHourAndMinute(int hour,int minute){
		String date = " ";
		
		if (hour < 10) {
			date += "0" + hour ;
		}else{
			date += hour ;
		}
		
		if (minute < 10) {
			date += ":0" + minute ;
		}else{
			date += ":" + minute ;
		}
		return date;
	}

	/**
	 * Takes a 0-based month and returns year-MM-dd, so month 0 and day 7 give "-01-07" after the
	 * year. The year is not padded.
	 */
	private String getDate(int year, int month, int day) {
		String mon = "", da = "";
		if (month + 1 < 10) {
			mon = "0" + (month + 1);
		} else {
			mon = (month + 1) + "";
		}

		if (day < 10) {
			da = "0" + day;
		} else {
			da = day + "";
		}

		String date = year + "-" + mon + "-" + da;
		return date;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void updateData(){
	}

	@Override
	public String getTitle() {
		return "日程";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public boolean showBottomBar() {
		return true;
	}

	@Override
	public boolean isRoot() {
		return true;
	}

	@Override
	public boolean isSingleton() {
		return true;
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
	}

	@Override
	public void onFragmentResume() {
		// The add label is set again on each resume as well as in exec.
		actionRight.setSaveText("添加");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void exec() {
		actionRight.setSaveText("添加");
		// Loads today's schedules on start, with DateUtils.getCurrentDate as the key, to match the
		// today labels set in initViews.
		list = ScheduleDataBaseHelper.getCurrentDaysSchedule(SqliteManager.db, DateUtils.getCurrentDate());
		adapter.updateView(list);
	}

}
