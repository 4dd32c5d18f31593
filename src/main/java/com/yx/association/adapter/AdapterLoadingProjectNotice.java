/*
 * Shows project notices as a paged list and reports row clicks to an observer. Rows hide their
 * content and link text when those are empty. The response handed to the constructor is page 1 and
 * the list that later pages are added to. onLoading requests the next page, onRequestSuccess
 * appends it and refreshes, and onRequestError rolls the page counter back. Tapping a row passes
 * that row's notice to ObserverSystemMessageClick.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.MemberInfoChanged;
import com.yx.association.bean.ResponseMemberInfoChangeList;
import com.yx.association.observer.ObserverSystemMessageClick;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetProjectNotice;
import com.yx.association.util.Utils;

public class AdapterLoadingProjectNotice extends BaseLoadAdapter implements BaseProtocol.RequestCallBack<ResponseMemberInfoChangeList>{

	private static final String LOG_TAG = "AdapterLoadingMemberInfoChangedItem";
	private ResponseMemberInfoChangeList responseMembers;
	private ProtocolGetProjectNotice pProject;
	private boolean mHasMore = true;
	/**
	 * Starts after the page given to the constructor, and is decremented on failure so the same
	 * page is requested again.
	 */
	private int page = 2;
	
	public AdapterLoadingProjectNotice(Context ctx,ResponseMemberInfoChangeList responseMembers,ProtocolGetProjectNotice pProject,Boolean mHasMore) {
		this.responseMembers = responseMembers;
		this.pProject = pProject;
		// The Boolean parameter is unboxed here, so passing null throws NullPointerException.
		this.mHasMore = mHasMore;
		
	}
	
	@Override
	public void onLoading() {
		pProject.fetch(String.valueOf(page++),this);
		
	}

	@Override
	public int getConvertViewRsc() {
		return R.layout.adapter_info_change_notice_item;
	}

	@Override
	public void setDataToConvertView(int position, View convertView, ViewGroup parent) {
		TextView info_change_time = Utils.ViewHolder.get(convertView, R.id.info_change_time);
		View info_change_ll_all = Utils.ViewHolder.get(convertView, R.id.info_change_ll_all);
		TextView info_change_title = Utils.ViewHolder.get(convertView, R.id.info_change_title);
		TextView info_change_content = Utils.ViewHolder.get(convertView, R.id.info_change_content);
		TextView info_change_link_name = Utils.ViewHolder.get(convertView, R.id.info_change_link_name);
		
		final MemberInfoChanged infoChange = responseMembers.getList().get(position);
		info_change_time.setText(infoChange.getMsg_time());
		info_change_title.setText(infoChange.getTitle());
		// Content and link name must be non-null. An empty string collapses the view with GONE so
		// it takes no space. VISIBLE is set again for rows that reuse a collapsed view.
		if(infoChange.getContent().equals("")){
			info_change_content.setVisibility(View.GONE);
		}else{
			info_change_content.setVisibility(View.VISIBLE);
			info_change_content.setText(infoChange.getContent());
		}
		if(infoChange.getLink_name().equals("")){
			info_change_link_name.setVisibility(View.GONE);
		}else{
			info_change_link_name.setVisibility(View.VISIBLE);
			info_change_link_name.setText(infoChange.getLink_name());
		}
		// A new listener is set on every bind and captures this row's notice, so a recycled view
		// reports the item it now shows rather than an earlier one.
		info_change_ll_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ObserverSystemMessageClick.clickCheckMemberInfoDetail(infoChange);
			}
		});
		
	}

	@Override
	public void onRequestSuccess(ResponseMemberInfoChangeList formData,
			String successMessage) {
		
		this.responseMembers.setPage(formData.getPage());
		this.responseMembers.setIs_end(formData.getIs_end());
		// More pages follow only while is_end is "0", and an empty page stops loading regardless.
		mHasMore = "0".equals(responseMembers.getIs_end());
		if(formData.getList().size() > 0){
			this.responseMembers.getList().addAll(formData.getList());
		}else{
			mHasMore = false;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getDataSize() {
		return responseMembers.getList().size();
	}

	@Override
	public boolean hasNextPage() {
		
		return mHasMore;
	}

	@Override
	public void onRequestStart() {
		
	}

	@Override
	public void onRequestError(String errorCode, String errorMessage) {
		page--;
	}

	@Override
	public void onRequestLoading(long current, long total) {
		
	}

	@Override
	public void onCancel() {
		
	}

}
