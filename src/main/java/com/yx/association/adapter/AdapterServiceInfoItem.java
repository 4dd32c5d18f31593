/*
 * Binds a list of service entries to rows showing a logo, a title and an info text; each call
 * builds a new row and holder, fills the two text fields and has ImageUtils load the logo from its
 * URL.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.ResponseServiceInfo;
import com.yx.association.util.ImageUtils;

import java.util.List;

/**
 * 服务内容子项适配器
 */
public class AdapterServiceInfoItem extends BaseAdapter {
	private Context context;
	private List<ResponseServiceInfo.ServiceInfo> list;

	public AdapterServiceInfoItem(Context context,
			List<ResponseServiceInfo.ServiceInfo> list) {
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
		View itemView = null;
		ViewHolder viewHolder = null;

		// 每次都重新加载布局，不复用convertView
		if (itemView == null) {
			// Inflating with a null root means the layout parameters declared on the row's root
			// element are not applied.
			itemView = LayoutInflater.from(context).inflate(
					R.layout.adapter_service_info_item, null);
			viewHolder = new ViewHolder();
			viewHolder.service_logo = (ImageView) itemView
					.findViewById(R.id.service_logo);
			viewHolder.service_title = (TextView) itemView
					.findViewById(R.id.service_title);
			viewHolder.service_content = (TextView) itemView
					.findViewById(R.id.service_content);
			itemView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) itemView.getTag();
		}

		// Positions index straight into the list reference kept from the constructor, so changes
		// made to that list appear after notifyDataSetChanged.
		ResponseServiceInfo.ServiceInfo itemServiceInfo = list.get(position);

		viewHolder.service_title.setText(itemServiceInfo.getTitle());
		viewHolder.service_content.setText(itemServiceInfo.getInfo());
		ImageUtils.loadImageByUrl(viewHolder.service_logo,
				itemServiceInfo.getLogo());

		return itemView;
	}

	/**
	 * Holds the three child views found once when a row is inflated, stored on the row's tag.
	 */
	final class ViewHolder {
		ImageView service_logo;
		TextView service_title;
		TextView service_content;
	}
}
