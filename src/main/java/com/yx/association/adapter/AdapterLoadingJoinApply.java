/*
 * Shows a paged list of join applications, reusing the expired-member row layout with its title
 * and expiry parts hidden. onLoading asks ProtocolJoinApplyList for the next page, 20 rows at a
 * time, with this adapter as the callback. onRequestSuccess appends the results to the shared
 * ResponseApplyJoinList that getDataSize and setDataToConvertView read, sets the flag hasNextPage
 * returns and refreshes the views. onRequestError steps the page counter back.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.ResponseApplyJoinList;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolJoinApplyList;
import com.yx.association.util.ImageUtils;
import com.yx.association.util.Utils;

/**
 *@Description 社团申请审核列表Adapter
 */
public class AdapterLoadingJoinApply extends BaseLoadAdapter implements BaseProtocol.RequestCallBack<ResponseApplyJoinList> {
	private static final String LOG_TAG = "AdapterLoadingJoinApply";

	private ResponseApplyJoinList mResponse;
	private ProtocolJoinApplyList mProtocol;
	private boolean hasMore = true;
	/**
	 * Starts at 2, so the first load asks for page "2" after the rows passed to the constructor.
	 */
	private int page = 2;
	private int page_num = 20;
	private Context context;

	public AdapterLoadingJoinApply(Context context, ResponseApplyJoinList response, ProtocolJoinApplyList protocol, boolean hasMore) {
		this.mResponse = response;
		this.mProtocol = protocol;
		this.hasMore = hasMore;
	}

	@Override
	public void onLoading() {
		// Post-increment sends the current number and then advances it: page 2 is sent as "2" and
		// page becomes 3.
		mProtocol.fetch(String.valueOf(page++), String.valueOf(page_num), this);
	}

	@Override
	public int getConvertViewRsc() {
		// Same layout as AdapterLoadingExpiredMember, so the view ids below are that layout's
		// charge_reminder ones.
		return R.layout.layout_expired_member;
	}

	@Override
	public void setDataToConvertView(int position, View view, ViewGroup parent) {
		ImageView charge_reminder_iv_head = Utils.ViewHolder.get(view, R.id.charge_reminder_iv_head);
		TextView charge_reminder_tv_name = Utils.ViewHolder.get(view, R.id.charge_reminder_tv_name);
		TextView charge_reminder_tv_title = Utils.ViewHolder.get(view, R.id.charge_reminder_tv_title);
		TextView charge_reminder_tv_job = Utils.ViewHolder.get(view, R.id.charge_reminder_tv_job);
		TextView charge_reminder_tv_time = Utils.ViewHolder.get(view, R.id.charge_reminder_tv_time);
		View fl_expired = Utils.ViewHolder.get(view, R.id.fl_expired);

		ResponseApplyJoinList.ApplyJoin mJoin = mResponse.getList().get(position);
		charge_reminder_tv_name.setText(mJoin.getRealname());
		// The title and the expiry block are hidden on every bind, so recycled rows never show
		// them.
		charge_reminder_tv_title.setVisibility(View.GONE);
		charge_reminder_tv_job.setText(mJoin.getJob());
		fl_expired.setVisibility(View.GONE);

		ImageUtils.loadImageByUrl(charge_reminder_iv_head, mJoin.getAvatar());
	}

	@Override
	public int getDataSize() {
		return mResponse.getList().size();
	}

	@Override
	public boolean hasNextPage() {
		return hasMore;
	}

	@Override
	public void onRequestStart() {
	}

	@Override
	public void onRequestLoading(long current, long total) {
	}

	@Override
	public void onRequestSuccess(ResponseApplyJoinList formData, String successMessage) {
		mResponse.setPage(formData.getPage());
		mResponse.setIs_end(formData.getIs_end());

		// Only an is_end of exactly "0" keeps paging; null or any other value stops it.
		hasMore = "0".equals(mResponse.getIs_end());

		if (formData.getList().size() > 0) {
			mResponse.getList().addAll(formData.getList());
		} else {
			// An empty page stops paging even when is_end is "0".
			hasMore = false;
		}
		// Refreshes the views so the appended rows get bound.
		notifyDataSetChanged();
	}

	@Override
	public void onRequestError(String errorCode, String errorMessage) {
		// The failed page is requested again on the next load.
		page--;
	}

	@Override
	public void onCancel() {
	}
}
