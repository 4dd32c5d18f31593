/*
 * Shows a paged list of communities that starts from the constructor's response and appends later
 * pages fetched through ProtocolGetCommunityWaitting. The adapter's type value, such as WAITTING,
 * JOINED or UNCHECKED, is sent with every fetch, so one class serves several lists. Each row shows
 * a logo, a name, an arrow and an optional sub name. onRequestSuccess appends to the shared
 * response and decides whether more pages follow.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.ResponseCommunityList;
import com.yx.association.bean.UserCommunity;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetCommunityWaitting;
import com.yx.association.util.ImageUtils;
import com.yx.association.util.Utils;
import com.yx.association.view.RoundImageView;

public class AdapterLoadingCommunityList extends BaseLoadAdapter implements BaseProtocol.RequestCallBack<ResponseCommunityList> {

	private ResponseCommunityList responseCommunities;
	private ProtocolGetCommunityWaitting pCommunity;

	private boolean mHasMore = true;
	/**
	 * Next page number; starts at 2, with the constructor's list as the data shown before any
	 * fetch.
	 */
	private int page = 2;
	private int type = 1;

	private Context mContext;

	/**
	 * Public static values usable as the type argument; type defaults to 1, the same as WAITTING,
	 * until the constructor sets it.
	 */
	public static int WAITTING = 1;
	public static int JOINED = 2;
	public static int UNCHECKED = 3;

	public AdapterLoadingCommunityList(Context context, int type,
			ResponseCommunityList response,
			ProtocolGetCommunityWaitting protocol, Boolean hasMore) {
		this.responseCommunities = response;
		this.pCommunity = protocol;
		this.mHasMore = hasMore;
		this.type = type;
		this.mContext = context;
	}

	@Override
	public void onLoading() {
		// The page counter is bumped before the response comes back, and an error steps it back,
		// so a failed page is fetched again.
		pCommunity.fetch(type, String.valueOf(page++), this);
	}

	@Override
	public int getConvertViewRsc() {
		return R.layout.layout_interworking;
	}

	@Override
	public void setDataToConvertView(int position, View view, ViewGroup parent) {
		RoundImageView logo = (RoundImageView) Utils.ViewHolder.get(view, R.id.riv_logo);
		TextView name = (TextView) Utils.ViewHolder.get(view, R.id.tv_name );
		TextView sub_name = (TextView) Utils.ViewHolder.get(view, R.id.tv_sub_name);
		TextView arrow = (TextView) Utils.ViewHolder.get(view,  R.id.tv_arrow);

		// Visibility and text colours are set on every bind because row views are reused.
		arrow.setVisibility(View.VISIBLE);
		UserCommunity communty = responseCommunities.getList().get(position);
		ImageUtils.loadImageByUrl(logo, communty.getLogo());
		name.setText(communty.getName());
		name.setTextColor(Color.parseColor("#323232"));

		// The sub name is hidden when it is empty or the string "0", so "0" shows no second line.
		if ((!communty.getSubname().equals("")) && (!communty.getSubname().equals("0"))) {
			sub_name.setVisibility(View.VISIBLE);
			sub_name.setText(communty.getSubname());
			sub_name.setTextColor(Color.parseColor("#666666"));
		} else {
			sub_name.setVisibility(View.GONE);
		}
	}

	private static class Holder {
		private RoundImageView logo;
		private TextView name;
		private TextView sub_name;
		private TextView arrow;
	}

	@Override
	public int getDataSize() {
		return responseCommunities.getList().size();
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
	public void onRequestSuccess(ResponseCommunityList response, String successMessage) {
		responseCommunities.setPage(response.getPage());
		responseCommunities.setIs_end(response.getIs_end());
		// mHasMore stays true only while is_end is "0", and an empty page ends paging even then.
		mHasMore = "0".equals(responseCommunities.getIs_end());
		if (response.getList().size() > 0) {
			// 获取到数据
			responseCommunities.getList().addAll(response.getList());
		} else {
			mHasMore = false;
		}

		this.notifyDataSetChanged();
	}

	@Override
	public void onRequestLoading(long current, long total) {
	}

	@Override
	public void onCancel() {
	}

}
