/*
 * Shows each CityInfo from the given list as one text row of its name and reuses recycled row
 * views; getItem returns the CityInfo itself, so a click handler can read the chosen city back by
 * position.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.CityInfo;
import com.yx.association.util.Utils;

import java.util.List;

/**
 * 地区选择弹出框中的城市列表
 */
public class AdapterCityDistrict extends BaseAdapter {

	private Context context;
	private List<CityInfo> list;

	public AdapterCityDistrict(Context context, List<CityInfo> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_city_district_item, null);
		}
		// Set on every call, so a recycled row never keeps the previous city's name.
		TextView city_name = Utils.ViewHolder.get(convertView, R.id.city_name);
		city_name.setText(list.get(position).getName());
		return convertView;
	}
}
