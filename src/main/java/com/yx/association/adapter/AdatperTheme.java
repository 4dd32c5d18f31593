/*
 * Shows theme names as rows and marks at most one of them, the row whose position equals
 * chooseItem.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.util.Utils;

import java.util.List;

/**
 * 可选主题列表，选中的一行显示标记
 */
public class AdatperTheme extends BaseAdapter {

	private Context context;
	private List<String> list;
	/**
	 * No row is marked until the user picks one.
	 */
	private int chooseItem = -1;

	public AdatperTheme(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only stores the position; the caller must call notifyDataSetChanged for the mark to move. A
	 * value outside 0 to count-1, such as -1, marks no row.
	 */
	public void setChooseItem(int chooseItem) {
		this.chooseItem = chooseItem;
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
			convertView = View.inflate(context, R.layout.adapter_theme_item, null);
		}
		TextView theme_name = Utils.ViewHolder.get(convertView, R.id.theme_name);
		ImageView theme_checked = Utils.ViewHolder.get(convertView, R.id.theme_checked);

		theme_name.setText(list.get(position));
		// INVISIBLE keeps the mark's space, so names line up whether marked or not.
		theme_checked.setVisibility(position == chooseItem ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
