/*
 * Lists member titles, one row each with the title text and a marker that appears only on the
 * default title. The list is held by reference, so a caller that edits it and calls
 * notifyDataSetChanged sees rows redrawn from the new data.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.MemberTitle;
import com.yx.association.util.Utils;

import java.util.List;

/**
 * 头衔管理列表：头衔名称，默认头衔带标记
 */
public class AdapterCommunityTitle extends BaseAdapter {

	private Context context;
	private List<MemberTitle> list;

	public AdapterCommunityTitle(Context context, List<MemberTitle> list) {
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
			convertView = View.inflate(context, R.layout.adapter_community_title_item, null);
		}
		TextView title_name = Utils.ViewHolder.get(convertView, R.id.community_title_name);
		TextView title_default = Utils.ViewHolder.get(convertView, R.id.community_title_default);

		// Any is_default other than exactly "1", null included, leaves the marker GONE, so it
		// takes no room in the row.
		MemberTitle title = list.get(position);
		title_name.setText(title.getTitle());
		// is_default "1" marks the title new members get; FragmentCommunityTitleSetting hides its
		// "set default" button for the same value.
		title_default.setVisibility("1".equals(title.getIs_default()) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
