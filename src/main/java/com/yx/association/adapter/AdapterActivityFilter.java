/*
 * Turns a list of maps into list rows, each showing one text label, and reuses recycled row views;
 * getItem hands back the whole map, so the caller can read both the submitted key and the label.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.util.Utils;

import java.util.List;
import java.util.Map;

/**
 * 活动列表的筛选条件（分类、时间、协会）。每行是一个map：key为提交给服务器的值，value为显示的名称
 */
public class AdapterActivityFilter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> list;

	public AdapterActivityFilter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_activity_filter_item, null);
		}
		TextView filter_name = Utils.ViewHolder.get(convertView, R.id.filter_name);
		// The label shown is the value the click handler reads back: the last entry of the map.
		String name = "";
		// With the expected single entry this is simply its value, e.g. {"2":"Lecture"} shows
		// Lecture; an empty map leaves the label empty.
		for (String value : list.get(position).values()) {
			name = value;
		}
		filter_name.setText(name);
		return convertView;
	}
}
