/*
 * Builds its rows from the same row layout as the inter-working list, but in full-contrast colours
 * and with status indicators. It recycles views through a Holder, and the unread flag comes from
 * SharedDataUtil under a key built from the community's cid. The checked row is found by comparing
 * cids with the community in the UserInfo singleton.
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
import com.yx.association.bean.UserInfo;
import com.yx.association.util.ImageUtils;
import com.yx.association.util.SharedDataUtil;
import com.yx.association.view.RoundImageView;

import java.util.List;

/**
 * Joined communities. Each row shows a tag when member status is "0", a red dot for unread news,
 * and a check mark on the community currently logged into.
 */
public class AdapterJoinedGroup  extends BaseAdapter{

	private static final String LOG_TAG = "AdapterJoinedGroup";
	private Context mContext;
	private List<UserCommunity> mList;

	public AdapterJoinedGroup(Context context,List<UserCommunity> list) {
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
			viewHolder.tag = (TextView) convertView.findViewById(R.id.tv_tag);
			viewHolder.checkMark = (TextView) convertView.findViewById(R.id.tv_choosed);
			viewHolder.red_dot = (TextView) convertView.findViewById(R.id.iv_new_message);

			convertView.setTag(viewHolder);
		}else{
			viewHolder = (Holder) convertView.getTag();
		}
		// Name and subname colours are set on every bind, overriding whatever the shared layout or
		// another adapter's styling gives.
		viewHolder.name.setTextColor(Color.parseColor("#000000"));
		UserCommunity community = mList.get(position);
		ImageUtils.loadImageByUrl(viewHolder.logo, community.getLogo());
		viewHolder.name.setText(community.getName());
		viewHolder.sub_name.setTextColor(Color.parseColor("#999999"));
		// Same rule as in the inter-working list: "" or "0" means no subname.
		if (community.getSubname().equals("") || community.getSubname().equals("0")){
			viewHolder.sub_name.setVisibility(View.GONE);
		}else{
			viewHolder.sub_name.setVisibility(View.VISIBLE);
			viewHolder.sub_name.setText(community.getSubname());
		}
		
		// A null status hides the tag and leaves the red dot untouched.
		if (community.getMember_status() != null) {
			//判断是否是认证用户
			if (community.getMember_status().equals("0")) {
				viewHolder.tag.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tag.setVisibility(View.GONE);
				// The key is INTER_WORKING followed by "_" and the cid, so each community has its
				// own flag; a missing entry reads as "".
				String hasNew = SharedDataUtil.getSharedData(mContext,
						SharedDataUtil.INTER_WORKING, SharedDataUtil.INTER_WORKING+"_"+community.getCid(), "");
				// Any stored value other than "" or "false", for example "true", shows the dot.
				if (!hasNew.equals("") && !hasNew.equals("false")) {
					viewHolder.red_dot.setVisibility(View.VISIBLE);
				}else{
					viewHolder.red_dot.setVisibility(View.GONE);
				}
			}
		} else {
			viewHolder.tag.setVisibility(View.GONE);
		}
		//判断是不是当前登录社团
		if (community.getCid().equals(UserInfo.getInstance().getMember().getCommunity().getCid())) {
			// The check mark marks the row whose cid equals the logged-in user's community cid.
			viewHolder.checkMark.setVisibility(View.VISIBLE);
		}else{
			viewHolder.checkMark.setVisibility(View.GONE);
		}
		return convertView;
	}
	private static class Holder{
		private RoundImageView logo;
		private TextView name;
		private TextView sub_name;
		private TextView tag;
		private TextView checkMark;
		private TextView red_dot;

	}
}
