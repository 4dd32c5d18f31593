/*
 * Shows organized projects of one type and fetches more pages as needed. Each row shows a title,
 * the organization, funding amounts and status text. The first page's response is passed in and
 * serves as the backing list. onLoading requests the next page for the stored type,
 * onRequestSuccess appends it and refreshes, and onRequestError steps the page counter back.
 * hasNextPage reports the flag recomputed on each success.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.ProjectOrganizeItem;
import com.yx.association.bean.ResponseProjectOrganizeList;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetProjectOrganize;
import com.yx.association.util.Utils;

public class AdapterLoadingProjectOrganize extends BaseLoadAdapter implements BaseProtocol.RequestCallBack<ResponseProjectOrganizeList>{

	private ResponseProjectOrganizeList responseProjects;
	private ProtocolGetProjectOrganize pProjects;
	private boolean mHaveMore = true;
	/**
	 * Passed with every fetch, so later pages share the first page's type.
	 */
	private String type;
	/**
	 * Begins at 2 because page 1 came through the constructor. For example, a first load asks for
	 * "2" and leaves 3, and a failure brings it back to 2.
	 */
	private int page = 2;
	
	public AdapterLoadingProjectOrganize(Context context,ResponseProjectOrganizeList responseProjects,ProtocolGetProjectOrganize pProjects,String type,boolean mHaveMore) {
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
		return R.layout.adapter_project_item;
	}

	@Override
	public void setDataToConvertView(int position, View convertView,ViewGroup parent) {
		TextView project_title = Utils.ViewHolder.get(convertView, R.id.project_title);
		TextView project_community_name = Utils.ViewHolder.get(convertView, R.id.project_community_name);
		TextView tv_total_money = Utils.ViewHolder.get(convertView, R.id.tv_total_money);
		TextView tv_start_money = Utils.ViewHolder.get(convertView, R.id.tv_start_money);
		TextView tv_end_time = Utils.ViewHolder.get(convertView, R.id.tv_end_time);
		
		ProjectOrganizeItem ac = responseProjects.getList().get(position);
		project_title.setText(ac.getTitle());
		// The end-time view shows the item's status word.
		tv_end_time.setText(ac.getFnc_status_word());
		tv_total_money.setText(ac.getFnc_total_num());
		tv_start_money.setText(ac.getSp_num());
		project_community_name.setText(ac.getOrganization());
		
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
	public void onRequestSuccess(ResponseProjectOrganizeList formData,
			String successMessage) {
		this.responseProjects.setPage(formData.getPage());
		this.responseProjects.setIs_end(formData.getIs_end());
		mHaveMore = "0".equals(responseProjects.getIs_end());
		// An empty page stops loading even if is_end is "0". A non-empty page keeps the flag that
		// is_end set.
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
