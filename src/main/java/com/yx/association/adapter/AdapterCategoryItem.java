/*
 * Draws activity categories as rows of a name and a check mark. Each category's checked flag is
 * read on every draw, so the mark follows the data after notifyDataSetChanged.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.ActivityCategoryInfo;
import com.yx.association.util.Utils;

import java.util.List;

/**
 * 活动类别列表，已选的类别（checked为"1"）显示勾选
 */
public class AdapterCategoryItem extends BaseAdapter {

	private Context context;
	private List<ActivityCategoryInfo> list;

	public AdapterCategoryItem(Context context, List<ActivityCategoryInfo> list) {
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
		// Recycled rows come back with an earlier row's contents, so the name and the mark are
		// both set on every call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_category_item, null);
		}
		TextView category_name = Utils.ViewHolder.get(convertView, R.id.category_name);
		ImageView category_checked = Utils.ViewHolder.get(convertView, R.id.category_checked);

		ActivityCategoryInfo category = list.get(position);
		category_name.setText(category.getCategory_name());
		// Only the exact string "1" counts as checked; null, "0" or any other value hides the
		// mark.
		if ("1".equals(category.getChecked())) {
			category_checked.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the mark's space, so names stay lined up whether a
			// row is checked or not.
			category_checked.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
