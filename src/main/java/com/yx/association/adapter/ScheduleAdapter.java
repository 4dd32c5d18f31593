/*
 * Lists schedule entries with their title, a type label and start time, reusing rows through a
 * view holder; the data can be replaced at any time through updateView, which also redraws the
 * list.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.ScheduleInfo;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends BaseAdapter {

	private List<ScheduleInfo> schedules;
	private LayoutInflater inflater;

	public ScheduleAdapter(Context context, List<ScheduleInfo> schedules) {
		inflater = LayoutInflater.from(context);
		setSchedules(schedules);
	}

	public void setSchedules(List<ScheduleInfo> schedules) {
		// A null list becomes an empty one, so getCount and getItem never work on null.
		this.schedules = schedules == null ? new ArrayList<ScheduleInfo>()
				: schedules;
	}

	@Override
	public int getCount() {
		return schedules.size();
	}

	@Override
	public ScheduleInfo getItem(int position) {
		return schedules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScheduleViewHolder holder;

		if (convertView == null) {
			// Inflating against the parent without attaching gives the row layout parameters
			// suited to the list while leaving attachment to the ListView.
			convertView = inflater.inflate(R.layout.schedule_item, parent,
					false);
			holder = new ScheduleViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ScheduleViewHolder) convertView.getTag();
		}

		ScheduleInfo schedule = getItem(position);
		holder.tv_title.setText(schedule.getTitle());

		// model_type must be a numeric string: 1 shows the personal label and 2 the activity
		// label, while a non-numeric value throws NumberFormatException.
		int type = Integer.parseInt(schedule.getModel_type());

		if (type == 1) {
			holder.tv_type.setText("个人日程");
		} else if (type == 2) {
			holder.tv_type.setText("活动日程");
		}

		holder.tv_time.setText(schedule.getStart_time());

		return convertView;
	}

	/**
	 * Replaces the data through the same null check as the constructor and redraws the list.
	 */
	public void updateView(List<ScheduleInfo> schedules) {
		setSchedules(schedules);
		notifyDataSetChanged();
	}

	/**
	 * Holds the three text views found once per inflated row, kept on the row's tag.
	 */
	class ScheduleViewHolder {
		TextView tv_title, tv_type, tv_time;
	}
}
