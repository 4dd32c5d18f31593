/*
 * Lists communities, each with a checkbox, taken from one of two sources that type selects. Type 0
 * uses a ResponseCommunityList that grows page by page through ProtocolGetCommunityCooprate, and
 * type 1 uses the fixed data in ResponseInviteCommunities. Tapping a row flips the checked flag in
 * the backing list and redraws the rows. getCheckedCids later reads those flags back as a
 * comma-separated id string.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.ResponseCommunityList;
import com.yx.association.bean.ResponseInviteCommunities;
import com.yx.association.bean.UserCommunity;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetCommunityCooprate;
import com.yx.association.util.ImageUtils;
import com.yx.association.util.Utils;

public class AdapterLoadingCommunityCooprate extends BaseLoadAdapter implements
		BaseProtocol.RequestCallBack<ResponseCommunityList> {

	private boolean hasMore = true;
	/**
	 * Next page to request for type 0; onLoading increments it when sending and onRequestError
	 * steps it back.
	 */
	private int page = 2;

	private Context context;
	private ResponseCommunityList response;
	private ProtocolGetCommunityCooprate pGet;

	/**
	 * 0 selects the paged response and 1 the invite data; every read below branches on it.
	 */
	private int type;
	private ResponseInviteCommunities responseInviete;

	public AdapterLoadingCommunityCooprate(Context context,
			ResponseCommunityList response,
			ProtocolGetCommunityCooprate protocol, boolean hasMore, int type) {
		this.context = context;
		pGet = protocol;
		this.response = response;
		this.hasMore = hasMore;
		this.type = type;
	}

	/**
	 * Leaves the protocol and paged response unset, so this form only fits type 1, for which
	 * onLoading fetches nothing.
	 */
	public AdapterLoadingCommunityCooprate(Context context,
			ResponseInviteCommunities responseInviete, boolean hasMore, int type) {
		this.context = context;
		this.responseInviete = responseInviete;
		this.type = type;
		this.hasMore = hasMore;
	}

	@Override
	public void onLoading() {
		if (type == 0) {
			pGet.fetch(String.valueOf(page++), this);
		}
	}

	@Override
	public int getConvertViewRsc() {
		return R.layout.adapter_choose_community_item;
	}

	@Override
	public void setDataToConvertView(int position, View view, ViewGroup parent) {
		CheckBox community_check = (CheckBox) Utils.ViewHolder.get(view,  R.id.community_check);
		ImageView community_logo = (ImageView) Utils.ViewHolder.get(view, R.id.community_logo);
		TextView community_name = (TextView) Utils.ViewHolder.get(view,  R.id.community_name);
		TextView community_subname = (TextView) Utils.ViewHolder.get(view, R.id.community_subname);
		UserCommunity community = null;

		if (type == 0) {
			community = response.getList().get(position);
		} else if (type == 1) {
			community = (UserCommunity) responseInviete.getData()
					.get(position);
		}

		// Only enabled rows get their checked state set from the data; disabled rows only get
		// setEnabled(false).
		if (community.getIsCheckEnabled()) {
			community_check.setEnabled(true);
			community_check.setChecked(community.getIsChecked());
		} else {
			community_check.setEnabled(false);
		}

		setBoxChecked(view, community_check, community, position);

		ImageUtils.loadImageByUrl(community_logo, community.getLogo());
		community_name.setText(community.getName());

		if (community.getSubname().equals("")) {
			community_subname.setVisibility(View.GONE);
		} else {
			community_subname.setVisibility(View.VISIBLE);
			community_subname.setText(community.getSubname());
		}

	}

	private void setBoxChecked(View view, final CheckBox contact_cb_pick,
			final UserCommunity community, final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the flag in the backing list rather than on the CheckBox, and
				// notifyDataSetChanged then redraws the box from that flag.
				if (community.getIsCheckEnabled()) {

					if (type == 0) {
						Boolean checked = response.getList().get(position)
								.getIsChecked();
						response.getList()
								.get(position)
								.setIsChecked(checked ? false : true);
					} else if (type == 1) {
						Boolean checked = responseInviete.getData()
								.get(position).getIsChecked();
						responseInviete
								.getData()
								.get(position)
								.setIsChecked(checked ? false : true);
					}

					notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Joins the ids of checked communities with commas and strips the trailing one, e.g. checked
	 * cids 4 and 9 give "4,9"; with none checked it returns an empty string.
	 */
	public String getCheckedCids() {
		String cids = "";
		if (type == 0) {
			for (UserCommunity community : response.getList()) {
				if (community.getIsChecked()) {
					cids += community.getCid() + ",";
				}
			}
		} else if (type == 1) {
			for (UserCommunity community : responseInviete.getData()) {
				if (community.getIsChecked()) {
					cids += community.getCid() + ",";
				}
			}
		}

		if (!cids.equals("")) {
			cids = cids.substring(0, cids.length() - 1);
		}

		return cids;
	}

	@Override
	public int getDataSize() {
		// Any type other than 0 or 1 falls back to the paged response list.
		return (type == 0) ? response.getList().size()
				: (type == 1) ? responseInviete.getData().size() : response
						.getList().size();
	}

	@Override
	public boolean hasNextPage() {
		return hasMore;
	}

	@Override
	public void onRequestStart() {
	}

	@Override
	public void onRequestError(String errorCode, String errorMessage) {
		page--;
	}

	@Override
	public void onRequestSuccess(ResponseCommunityList response,
			String successMessage) {
		// Only type 0 merges results: is_end "0" keeps paging and an empty page stops it. The
		// parameter shadows the field, so this.response is the list being grown.
		if (type == 0) {
			this.response.setPage(response.getPage());
			this.response.setIs_end(response.getIs_end());
			hasMore = "0".equals(this.response.getIs_end());
			if (response.getList().size() > 0) {
				// 获取到数据
				this.response.getList().addAll(response.getList());
			} else {
				hasMore = false;
			}

			this.notifyDataSetChanged();
		}
	}

	@Override
	public void onRequestLoading(long current, long total) {
	}

	@Override
	public void onCancel() {
	}

}
