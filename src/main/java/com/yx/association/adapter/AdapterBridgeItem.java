/*
 * Lists bridge entries, either the user's own or those of members, chosen by type. getView
 * inflates a row only when no recycled view is given and looks up its views on every bind. Type 0
 * hides the author's avatar and name, type 1 shows them from the entry's member, and every row
 * gets title, time and content.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.BridgeInfo;
import com.yx.association.util.ImageUtils;

import java.util.List;

/** 
 * 桥 - 首页列表 --  我的桥／成员桥的  adapter
 */
public class AdapterBridgeItem extends BaseAdapter {

	private Context context;
	private List<BridgeInfo> list;
	private int type;//0 为 我的桥 ； 1 为成员桥

	
	public AdapterBridgeItem(Context context,List<BridgeInfo> list,int type) {
		this.context = context;
		this.list    = list;
		this.type   = type;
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
		if(convertView == null){
			convertView = View.inflate(context, R.layout.adapter_bridge_mine_item, null);
		}
		ImageView bridge_head = (ImageView) convertView.findViewById(R.id.bridge_head);
		TextView bridge_user_name = (TextView) convertView.findViewById(R.id.bridge_user_name);
		TextView bridge_title = (TextView) convertView.findViewById(R.id.bridge_title);
		TextView bridge_add_time = (TextView) convertView.findViewById(R.id.bridge_add_time);
		TextView bridge_content = (TextView) convertView.findViewById(R.id.bridge_content);
		
		BridgeInfo bridge = list.get(position);
		// For a type other than 0 or 1, the author views keep whatever visibility the inflated or
		// recycled row already had.
		if(type == 0){
			bridge_head.setVisibility(View.GONE);
			bridge_user_name.setVisibility(View.GONE);
		}else if(type == 1){
			bridge_head.setVisibility(View.VISIBLE);
			bridge_user_name.setVisibility(View.VISIBLE);
			// The member must be non-null in type 1, since both the avatar and the name are read
			// from it.
			ImageUtils.loadImageByUrl(bridge_head, bridge.getMember().getAvatar());
			bridge_user_name.setText(bridge.getMember().getRealname());
		}
		
		
		bridge_title.setText(bridge.getTitle());
		// The add time is shown as the raw string, without formatting.
		bridge_add_time.setText(bridge.getAdd_time());
		bridge_content.setText(bridge.getContent());
		return convertView;
	}

}
