/*
 * Stand-in for the FlexibleCalendar library's calendar view (the library isn't in this build; the
 * drawer interfaces in src/main/java/com/p_v/flexiblecalendar/view are the project's own): a month
 * title with arrows to the previous and next month, a row of weekday cells and a grid of the
 * month's day cells, weeks starting on Sunday. The cells come from the ICalendarView through the
 * drawers; a cell the ICalendarView does not give is a plain BaseCellView. It reports clicked
 * dates and month changes, and marks the days the EventDataProvider has events for.
 */
package com.p_v.flexiblecalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.p_v.flexiblecalendar.view.BaseCellView;
import com.p_v.flexiblecalendar.view.ICellViewDrawer;
import com.p_v.flexiblecalendar.view.IDateCellViewDrawer;

import java.util.Calendar;
import java.util.List;

public class FlexibleCalendarView extends LinearLayout {
	private static final String[] WEEKDAY_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

	/** 提供每个日期格和星期格的视图 */
	public interface ICalendarView {

		BaseCellView getCellView(int position, View convertView, ViewGroup parent, boolean isWithinCurrentMonth);

		BaseCellView getWeekdayCellView(int position, View convertView, ViewGroup parent);

		/** dayOfWeek 为 Calendar.SUNDAY .. Calendar.SATURDAY */
		String getDayOfWeekDisplayValue(int dayOfWeek, String defaultValue);
	}

	public interface EventDataProvider {

		/** month 从 0 开始；返回事件点的颜色资源 id，没有事件时为 null */
		List<Integer> getEventsForTheDay(int year, int month, int day);
	}

	public interface OnDateClickListener {

		/** month 从 0 开始 */
		void onDateClick(int year, int month, int day);
	}

	public interface OnMonthChangeListener {

		/** month 从 0 开始；direction 为 -1（上个月）或 1（下个月），回到本月时为两者之一 */
		void onMonthChange(int year, int month, int direction);
	}

	private final DateCellDrawer dateCellDrawer = new DateCellDrawer();
	private final WeekdayCellDrawer weekdayCellDrawer = new WeekdayCellDrawer();
	private final TextView monthTitle;
	private final LinearLayout weekdayRow;
	private final BaseAdapter adapter;

	private EventDataProvider eventDataProvider;
	private OnDateClickListener onDateClickListener;
	private OnMonthChangeListener onMonthChangeListener;

	/** 当前显示的年月（month 从 0 开始）和选中的日 */
	private int year;
	private int month;
	private int selectedDay;

	public FlexibleCalendarView(Context context) {
		this(context, null);
	}

	public FlexibleCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		Calendar today = Calendar.getInstance();
		year = today.get(Calendar.YEAR);
		month = today.get(Calendar.MONTH);
		selectedDay = today.get(Calendar.DAY_OF_MONTH);

		LinearLayout titleRow = new LinearLayout(context);
		titleRow.setGravity(Gravity.CENTER_VERTICAL);
		titleRow.addView(makeArrow(context, "‹", -1));
		monthTitle = new TextView(context);
		monthTitle.setGravity(Gravity.CENTER);
		titleRow.addView(monthTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		titleRow.addView(makeArrow(context, "›", 1));
		addView(titleRow);

		weekdayRow = new LinearLayout(context);
		addView(weekdayRow);

		adapter = new DayAdapter();
		GridView grid = new GridView(context) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				// 行高随网格高度变化，重新取格子
				post(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}
		};
		// Weeks in this stub always start on Sunday, with the seven columns fixed to Sunday
		// through Saturday, whereas the library's view can be set to start on another weekday.
		grid.setNumColumns(7);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int day = dayAt(position);
				if (day > 0) {
					selectedDay = day;
					adapter.notifyDataSetChanged();
					if (onDateClickListener != null) {
						onDateClickListener.onDateClick(year, month, day);
					}
				}
			}
		});
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		showWeekdays();
		showMonth();
	}

	public void setCalendarView(ICalendarView calendarView) {
		dateCellDrawer.setCalendarView(calendarView);
		weekdayCellDrawer.setCalendarView(calendarView);
		showWeekdays();
		adapter.notifyDataSetChanged();
	}

	public void setEventDataProvider(EventDataProvider provider) {
		this.eventDataProvider = provider;
		adapter.notifyDataSetChanged();
	}

	public void setOnDateClickListener(OnDateClickListener listener) {
		this.onDateClickListener = listener;
	}

	public void setOnMonthChangeListener(OnMonthChangeListener listener) {
		this.onMonthChangeListener = listener;
	}

	/** 回到本月并选中今天 */
	public void goToCurrentMonth() {
		Calendar today = Calendar.getInstance();
		int direction = Integer.signum((today.get(Calendar.YEAR) - year) * 12 + today.get(Calendar.MONTH) - month);
		year = today.get(Calendar.YEAR);
		month = today.get(Calendar.MONTH);
		selectedDay = today.get(Calendar.DAY_OF_MONTH);
		showMonth();
		if (direction != 0 && onMonthChangeListener != null) {
			onMonthChangeListener.onMonthChange(year, month, direction);
		}
	}

	/**
	 * In this stub the month moves only through the title arrows and goToCurrentMonth, because
	 * moveMonth is private and the grid does not swipe; the library's view pages months by swiping
	 * and also offers public methods to move to the previous or next month.
	 */
	private void moveMonth(int direction) {
		Calendar c = Calendar.getInstance();
		c.set(year, month, 1);
		c.add(Calendar.MONTH, direction);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		Calendar today = Calendar.getInstance();
		// 本月选中今天，其它月份选中 1 号
		selectedDay = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month
				? today.get(Calendar.DAY_OF_MONTH) : 1;
		showMonth();
		if (onMonthChangeListener != null) {
			onMonthChangeListener.onMonthChange(year, month, direction);
		}
	}

	private TextView makeArrow(Context context, String text, final int direction) {
		TextView arrow = new TextView(context);
		arrow.setText(text);
		arrow.setTextSize(22);
		arrow.setPadding(24, 0, 24, 0);
		arrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(direction);
			}
		});
		return arrow;
	}

	private void showMonth() {
		monthTitle.setText(year + "年" + (month + 1) + "月");
		adapter.notifyDataSetChanged();
	}

	private void showWeekdays() {
		weekdayRow.removeAllViews();
		for (int i = 0; i < 7; i++) {
			weekdayRow.addView(weekdayCellDrawer.getCellView(i, null, weekdayRow),
					new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/** 本月 1 号之前的空格数 */
	private int leadingBlanks() {
		Calendar c = Calendar.getInstance();
		c.set(year, month, 1);
		return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	private int daysInMonth() {
		Calendar c = Calendar.getInstance();
		c.set(year, month, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 格子对应的日，不在本月时为 0 */
	private int dayAt(int position) {
		int day = position - leadingBlanks() + 1;
		return day >= 1 && day <= daysInMonth() ? day : 0;
	}

	private class DayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int cells = leadingBlanks() + daysInMonth();
			return (cells + 6) / 7 * 7;
		}

		@Override
		public Object getItem(int position) {
			return dayAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return dateCellDrawer.getCellView(position, convertView, parent, dayAt(position) == selectedDay);
		}
	}

	/** 日期格：由 ICalendarView 提供视图，再填上日期、今天和事件 */
	private class DateCellDrawer implements IDateCellViewDrawer {
		private ICalendarView calendarView;

		@Override
		public void setCalendarView(ICalendarView calendarView) {
			this.calendarView = calendarView;
		}

		@Override
		public BaseCellView getCellView(int position, View convertView, ViewGroup parent, boolean isSelectedDay) {
			int day = dayAt(position);
			BaseCellView cell = calendarView == null ? null
					: calendarView.getCellView(position, convertView, parent, day > 0);
			if (cell == null) {
				cell = convertView instanceof BaseCellView ? (BaseCellView) convertView : new BaseCellView(getContext());
			}
			Calendar today = Calendar.getInstance();
			// 一个月的所有行都排进网格的高度里
			int rows = adapter.getCount() / 7;
			if (parent.getHeight() > 0) {
				cell.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, parent.getHeight() / rows));
			}
			// Cells before the 1st and after the last day stay blank in this stub, while the
			// library can be set to show the neighbouring months' dates in them.
			cell.setText(day > 0 ? String.valueOf(day) : "");
			cell.setSelectedDay(day > 0 && isSelectedDay);
			cell.setToday(day > 0 && today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month
					&& today.get(Calendar.DAY_OF_MONTH) == day);
			cell.setEvents(day > 0 && eventDataProvider != null
					? eventDataProvider.getEventsForTheDay(year, month, day) : null);
			return cell;
		}
	}

	/** 星期格：由 ICalendarView 提供视图和文字 */
	private class WeekdayCellDrawer implements ICellViewDrawer {
		private ICalendarView calendarView;

		@Override
		public void setCalendarView(ICalendarView calendarView) {
			this.calendarView = calendarView;
		}

		BaseCellView getCellView(int position, View convertView, ViewGroup parent) {
			BaseCellView cell = calendarView == null ? null
					: calendarView.getWeekdayCellView(position, convertView, parent);
			if (cell == null) {
				cell = new BaseCellView(getContext());
			}
			String name = WEEKDAY_NAMES[position];
			cell.setText(calendarView == null ? name
					: calendarView.getDayOfWeekDisplayValue(Calendar.SUNDAY + position, name));
			return cell;
		}
	}
}
