/*
 * Shows a paged list of point changes and loads further pages on demand. The response passed to
 * the constructor holds the first page, and its list is the one backing list. onLoading asks the
 * protocol for the next page, with this adapter as the callback. onRequestSuccess appends that
 * page to the same list and refreshes, while a failed request rolls the page counter back so the
 * next load asks for that page again. hasNextPage reports the flag that each success recomputes.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.ResponsePointsList;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetPointsList;
import com.yx.association.util.Utils;

public class AdapterLoadingPointsDetail extends BaseLoadAdapter implements BaseProtocol.RequestCallBack<ResponsePointsList>{

	
	private ResponsePointsList responsePoints;
	private ProtocolGetPointsList pGetPoints;
	private boolean mHaveMore = true;
	/**
	 * Starts at 2 because page 1 is the response passed to the constructor; it is incremented on
	 * each request and stepped back when that request fails.
	 */
	private int page = 2;
	
	
	public AdapterLoadingPointsDetail(Context context,ResponsePointsList responsePoints,ProtocolGetPointsList pGetPoints,boolean mHaveMore) {
		this.responsePoints = responsePoints;
		this.pGetPoints = pGetPoints;
		this.mHaveMore = mHaveMore;
	}
	
	@Override
	public void onLoading() {
		// Post-increment sends the current number and then advances the counter: with page at 2,
		// the request asks for "2" and page becomes 3.
		pGetPoints.fetch(String.valueOf(page++),this);
	}

	@Override
	public int getConvertViewRsc() {
		return R.layout.adapter_my_points_item;
	}

	@Override
	public void setDataToConvertView(int position, View convertView,
			ViewGroup parent) {
		
		TextView point_title = Utils.ViewHolder.get(convertView, R.id.point_title);
		TextView point_time = Utils.ViewHolder.get(convertView, R.id.point_time);
		TextView point_change = Utils.ViewHolder.get(convertView, R.id.point_change);
		
		ResponsePointsList.PointInfo pointInfo = responsePoints.getList().get(position);
		point_title.setText(pointInfo.getTitle());
		point_time.setText(pointInfo.getAdd_time());
		point_change.setText(pointInfo.getPoint());
		// Picks the color from the first character, so getPoint must be non-empty. For example,
		// "+12" gets the first color, while "-5" or any other value gets the second.
		String first = String.valueOf(pointInfo.getPoint().charAt(0));
		if(first.equals("+")){
			point_change.setTextColor(Color.parseColor("#FD8926"));
		}else{
			point_change.setTextColor(Color.parseColor("#26922A"));
		}
	}

	@Override
	public int getDataSize() {
		return this.responsePoints.getList().size();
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
	public void onRequestSuccess(ResponsePointsList formData,
			String successMessage) {
		this.responsePoints.setPage(formData.getPage());
		this.responsePoints.setIs_end(formData.getIs_end());
		// More pages remain only while is_end is exactly "0". An empty page below sets the flag to
		// false even if is_end is "0".
		mHaveMore = "0".equals(responsePoints.getIs_end());
		if(formData.getList().size() > 0){
			this.responsePoints.getList().addAll(formData.getList());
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
