/*
 * Shows a paged list of notice items, each row with time, title, optional content and an optional
 * link row; tapping the row hands the item to
 * ObserverSystemMessageClick.clickCheckMemberInfoDetail. The ResponseMemberInfoChangeList passed
 * to the constructor holds the rows already shown. It is the store that getDataSize and row
 * binding read and that onRequestSuccess appends to. onLoading requests the page counter's value
 * with this adapter as callback, and onRequestError steps the counter back so a failed page is
 * requested again.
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
import com.yx.association.protocol.ProtocolGetSystemNoticeList;
import com.yx.association.util.Utils;

/**
 * @ 功能描述 ：通知消息列表模块
 */
public class AdapterLoadingSystemNoticeList extends BaseLoadAdapter implements BaseProtocol.RequestCallBack<ResponseMemberInfoChangeList>
{
	private static final String LOG_TAG = "AdapterLoadingMemberInfoChangedItem";
	/**
	 * Next page to request; the first onLoading call sends "2".
	 */
	private int page = 2;
	private ProtocolGetSystemNoticeList pSystem;
	private ResponseMemberInfoChangeList responseNotice;
	private boolean mHasMore = true;

	public AdapterLoadingSystemNoticeList(Context context, ResponseMemberInfoChangeList responseNotice, ProtocolGetSystemNoticeList pSystem, Boolean mHasMore)
	{
		this.responseNotice = responseNotice;
		this.pSystem = pSystem;
		this.mHasMore = mHasMore;
	}

	@Override
	public void onLoading()
	{
		// Sends the current page and then advances it; the second argument is always 0 here.
		pSystem.fetch(String.valueOf(page++), 0, this);
	}

	@Override
	public int getConvertViewRsc()
	{
		return R.layout.adapter_info_change_notice_item;
	}

	@Override
	public void setDataToConvertView(int position, View view, ViewGroup parent)
	{
		TextView info_change_time = Utils.ViewHolder.get(view, R.id.info_change_time);
		View info_change_ll_all = Utils.ViewHolder.get(view, R.id.info_change_ll_all);
		TextView info_change_title = Utils.ViewHolder.get(view, R.id.info_change_title);
		TextView info_change_content = Utils.ViewHolder.get(view, R.id.info_change_content);
		TextView info_change_link_name = Utils.ViewHolder.get(view, R.id.info_change_link_name);
		View info_ll_link = Utils.ViewHolder.get(view, R.id.info_ll_link);

		final MemberInfoChanged sysChange = responseNotice.getList().get(position);

		info_change_time.setText(sysChange.getMsg_time());
		info_change_title.setText(sysChange.getTitle());
		// Content text is shown only when non-empty, so rows without content collapse that line.
		if (sysChange.getContent().equals(""))
		{
			info_change_content.setVisibility(View.GONE);
		} else
		{
			info_change_content.setVisibility(View.VISIBLE);
			info_change_content.setText(sysChange.getContent());
		}
		// The link label and its container are hidden or shown together, keyed on an empty link
		// name.
		if (sysChange.getLink_name().equals(""))
		{
			info_change_link_name.setVisibility(View.GONE);
			info_ll_link.setVisibility(View.GONE);
		} else
		{
			info_change_link_name.setVisibility(View.VISIBLE);
			info_ll_link.setVisibility(View.VISIBLE);
			info_change_link_name.setText(sysChange.getLink_name());
		}

		// The listener is set anew on every bind, so a reused row view reports the item now at its
		// position; sysChange is final so the inner class can capture it.
		info_change_ll_all.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ObserverSystemMessageClick.clickCheckMemberInfoDetail(sysChange);
			}
		});
	}

	@Override
	public void onRequestSuccess(ResponseMemberInfoChangeList formData, String successMessage)
	{
		responseNotice.setPage(formData.getPage());
		responseNotice.setIs_end(formData.getIs_end());

		// More pages are expected only when is_end equals "0"; an empty page below overrides this
		// to false.
		mHasMore = "0".equals(responseNotice.getIs_end());

		if (formData.getList().size() > 0)
		{
			responseNotice.getList().addAll(formData.getList());
		} else
		{
			mHasMore = false;
		}

		notifyDataSetChanged();
	}

	@Override
	public int getDataSize()
	{
		return responseNotice.getList().size();
	}

	@Override
	public boolean hasNextPage()
	{
		return mHasMore;
	}

	@Override
	public void onRequestStart()
	{

	}

	@Override
	public void onRequestError(String errorCode, String errorMessage)
	{
		page--;
	}

	@Override
	public void onRequestLoading(long current, long total)
	{

	}

	@Override
	public void onCancel()
	{

	}
}
