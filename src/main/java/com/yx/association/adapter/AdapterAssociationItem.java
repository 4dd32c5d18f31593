/*
 * Shows the user's communities as rows built from a List<UserCommunity>. getView inflates a row
 * only when no recycled view is given and keeps its child views in a ViewHolder stored as the
 * view's tag, so reused rows skip findViewById. Each bind sets the name, shows the sub name unless
 * it is empty or "0", and picks a status label or an arrow from member_status. The list is held by
 * reference, so the caller's changes appear on the next redraw.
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
import com.yx.association.bean.UserCommunity;
import com.yx.association.util.ImageUtils;

import java.util.List;

/** 
 * @Description  社团列表适配器
 */
public class AdapterAssociationItem extends BaseAdapter {
	
	private static final String LOG_TAG = "AdapterAssociationItem"; //调试使用
	
	private LayoutInflater inflater = null;
	private Context context;
	private List<UserCommunity> list;
	
	public AdapterAssociationItem(Context context,List<UserCommunity> list){
		this.list       = list;
		inflater        = LayoutInflater.from(context);
	}
	
	/**
	 * 返回数据数量
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * 返回数据项
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * ID
	 */
	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when rows are inserted or removed.
		return position;
	}

	/**
	 * 更新view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//记录一种视图类型的自定义视角的每个懒得findViewById（）调用结果集 提高效率
		ViewHolder viewHodler = null;
		if(convertView == null){
			//找到image资源和text资源的id
			viewHodler = new ViewHolder();
			// The row is inflated without a parent view and reused from here on through
			// convertView.
			convertView = inflater.inflate(R.layout.adapter_association_select, null);
			
			viewHodler.association_iv_logo       = (ImageView) convertView.findViewById(R.id.association_iv_logo);
			viewHodler.association_tv_name       = (TextView) convertView.findViewById(R.id.association_tv_name);
			viewHodler.association_tv_sub_name   = (TextView) convertView.findViewById(R.id.association_tv_sub_name);
			viewHodler.association_tv_status     = (TextView) convertView.findViewById(R.id.association_tv_status);
			viewHodler.association_tv_arrow  	 = (TextView) convertView.findViewById(R.id.association_tv_arrow);
			// Storing the holder as the tag is what lets the else branch below pick the same child
			// views back up.
			convertView.setTag(viewHodler);
		}else{
			viewHodler = (ViewHolder) convertView.getTag();
		}
		
		UserCommunity uc = list.get(position);
		
		viewHodler.association_tv_name.setText(uc.getName());
		// getSubname must not return null, since equals is called on it; an empty or "0" sub name
		// hides the view.
		if(uc.getSubname().equals("") || uc.getSubname().equals("0")){
			viewHodler.association_tv_sub_name.setVisibility(View.GONE);
		}else{
			viewHodler.association_tv_sub_name.setVisibility(View.VISIBLE);
			viewHodler.association_tv_sub_name.setText(uc.getSubname());
		}
		
		// Member status "0" shows the label "待完善" in place of the arrow; "1" shows the arrow and
		// hides the label.
		if(uc.getMember_status().equals("0")){
			viewHodler.association_tv_status.setVisibility(View.VISIBLE);
			viewHodler.association_tv_arrow.setVisibility(View.GONE);
			viewHodler.association_tv_status.setText("待完善");
		}else if(uc.getMember_status().equals("1")){
			viewHodler.association_tv_status.setVisibility(View.GONE);
			viewHodler.association_tv_arrow.setVisibility(View.VISIBLE);
		}
		ImageUtils.loadImageByUrl(viewHodler.association_iv_logo, uc.getLogo());
		return convertView;
	}
	
	/**
	 * Holds the five child views of one row so a recycled row can be bound without looking them up
	 * again.
	 */
	final class ViewHolder {
		ImageView association_iv_logo;
		TextView association_tv_name;
		TextView association_tv_sub_name;
		TextView association_tv_status;
		TextView association_tv_arrow;
	}
}
