/*
 * Shows a list of projects of one type and fetches further pages on demand. Each row shows a
 * title, the organizer, the publisher and a deadline. The first page's response is passed in and
 * becomes the backing list. onLoading fetches the next page for the stored type, onRequestSuccess
 * appends it and refreshes, and onRequestError steps the page counter back for a retry.
 * hasNextPage returns the flag that each successful load recomputes from is_end and the page's
 * size.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.ResponseProjectList;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolProjectList;
import com.yx.association.util.Utils;

public class AdapterLoadingProjectItem extends BaseLoadAdapter implements BaseProtocol.RequestCallBack<ResponseProjectList>{

	private static final String LOG_TAG = "AdapterLoadingProjectItem";
	private ResponseProjectList responseProjects;
	private ProtocolProjectList pProjects;
	private boolean mHaveMore = true;
	/**
	 * Sent unchanged with every page request, so each appended page belongs to the same type.
	 */
	private String type;
	/**
	 * The first page comes through the constructor, so loading begins at 2. A failed request
	 * decrements the counter so the same page is asked for again.
	 */
	private int page = 2;
	
	public AdapterLoadingProjectItem(Context context,ResponseProjectList responseProjects,ProtocolProjectList pProjects,String type,boolean mHaveMore) {
		this.responseProjects = responseProjects;
		this.pProjects = pProjects;
		this.type = type;
		this.mHaveMore = mHaveMore;
	}
	
	@Override
	public void onLoading() {
		pProjects.fetch(String.valueOf(page++),type ,this);
	}

	@Override
	public int getConvertViewRsc() {
		return R.layout.adapter_activity_item;
	}

	@Override
	public void setDataToConvertView(int position, View convertView,ViewGroup parent) {
		TextView activity_title = Utils.ViewHolder.get(convertView, R.id.activity_title);
		TextView activity_community_name = Utils.ViewHolder.get(convertView, R.id.activity_community_name);
		TextView tv_release_name = Utils.ViewHolder.get(convertView, R.id.tv_release_name);
		ImageView iv_release_official = Utils.ViewHolder.get(convertView, R.id.iv_release_official);
		TextView tv_time_info = Utils.ViewHolder.get(convertView, R.id.tv_time_info);
		TextView tv_end = Utils.ViewHolder.get(convertView, R.id.tv_end);
		
		ResponseProjectList.ProjectInfo ac = responseProjects.getList().get(position);
		// When is_official is null, neither view's visibility is set, so a recycled row keeps what
		// it last showed. "1" shows the official icon and hides the name; any other value shows
		// the member's real name.
		if(ac.getIs_official() != null){
			if(ac.getIs_official().equals("1")){//官方发布
				iv_release_official.setVisibility(View.VISIBLE);
				tv_release_name.setVisibility(View.GONE);
			}else{
				iv_release_official.setVisibility(View.GONE);
				tv_release_name.setVisibility(View.VISIBLE);
				tv_release_name.setText(ac.getMember().getRealname());
			}
		}
		activity_title.setText(ac.getTitle());
		// When end_time holds the finished marker text, the date line is hidden and the title is
		// greyed. Any other value is shown as the date after the deadline label.
		if(ac.getEnd_time().equals("已结束")){
			tv_end.setText("已结束");
			tv_time_info.setVisibility(View.GONE);
			activity_title.setTextColor(Color.parseColor("#666666"));
		}else{
			tv_end.setText("报名截止：");
			tv_time_info.setVisibility(View.VISIBLE);
			tv_time_info.setText(ac.getEnd_time());
			activity_title.setTextColor(Color.parseColor("#323232"));
		}
		// getSubname must be non-null. A non-empty subname is appended in parentheses: name "A"
		// with subname "B" shows "A(B)".
		if(ac.getCommunity().getSubname().equals("")){
			activity_community_name.setText(ac.getCommunity().getName());
		}else{
			activity_community_name.setText(ac.getCommunity().getName() + "(" + ac.getCommunity().getSubname() + ")");
		}
		
	}

	@Override
	public int getDataSize() {
		return this.responseProjects.getList().size();
	}

	@Override
	public boolean hasNextPage() {
		return mHaveMore;
	}

	@Override
	public void onRequestStart() {
		
	}

	@Override
	public void onRequestError(String errorCode, String errorMessage) {
		page--;
	}

	@Override
	public void onRequestSuccess(ResponseProjectList formData,
			String successMessage) {
		this.responseProjects.setPage(formData.getPage());
		this.responseProjects.setIs_end(formData.getIs_end());
		mHaveMore = "0".equals(responseProjects.getIs_end());
		// An empty page ends loading even when is_end is "0".
		if(formData.getList().size() > 0){
			this.responseProjects.getList().addAll(formData.getList());
		}else{
			mHaveMore = false;
		}
		notifyDataSetChanged();
	}

	@Override
	public void onRequestLoading(long current, long total) {
		
	}

	@Override
	public void onCancel() {
		
	}

}
