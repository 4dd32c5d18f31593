/*
 * Lists communities in a muted, read-only style. Each row shows the logo at partial opacity, a
 * grey name, an optional lighter subname and an arrow. The view holder pattern recycles rows, so
 * every visual property is set again on each bind.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.UserCommunity;
import com.yx.association.util.ImageUtils;
import com.yx.association.view.RoundImageView;

import java.util.List;

public class AdapterInterWorking  extends BaseAdapter{

	private static final String LOG_TAG = "AdapterInterWorking";
	private Context mContext;
	/**
	 * Held by reference; getCount and getView read it directly, so changes made by the caller show
	 * after notifyDataSetChanged.
	 */
	private List<UserCommunity> mList;

	public AdapterInterWorking(Context context,List<UserCommunity> list) {
		super();
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder viewHolder=null;
		if (convertView == null){
			viewHolder = new Holder();
			convertView = View.inflate(mContext, R.layout.layout_interworking, null);
			viewHolder.logo = (RoundImageView) convertView.findViewById(R.id.riv_logo);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.sub_name = (TextView) convertView.findViewById(R.id.tv_sub_name);
			viewHolder.arrow = (TextView) convertView.findViewById(R.id.tv_arrow);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (Holder) convertView.getTag();
		}
		// Forced visible on every bind because the shared layout may hide it.
		viewHolder.arrow.setVisibility(View.VISIBLE);
		UserCommunity community = mList.get(position);
		ImageUtils.loadImageByUrl(viewHolder.logo, community.getLogo());
		// ImageView alpha runs from 0 to 255, so 160 draws the logo at about 63% opacity.
		viewHolder.logo.setAlpha(160);
		viewHolder.name.setText(community.getName());
		viewHolder.name.setTextColor(Color.parseColor("#999999"));
		// A subname of "" or "0" counts as absent and is hidden; a null subname is not handled and
		// the call assumes one is always set.
		if (community.getSubname().equals("") || community.getSubname().equals("0")){
			viewHolder.sub_name.setVisibility(View.GONE);
		}else{
			viewHolder.sub_name.setVisibility(View.VISIBLE);
			viewHolder.sub_name.setText(community.getSubname());
			// The lighter colour is applied only when the subname is shown.
			viewHolder.sub_name.setTextColor(Color.parseColor("#d0d0d0"));
		}
		return convertView;
	}
	private static class Holder{
		private RoundImageView logo;
		private TextView name;
		private TextView sub_name;
		private TextView arrow;

	}
}
