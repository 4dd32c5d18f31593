/*
 * Feeds a load-more list of bulletins from one response object that the caller has already filled
 * with the first page, and uses that object's list as the only backing data. Each onLoading call
 * asks the protocol for the next page, with this adapter as the callback. onRequestSuccess appends
 * the returned items to the shared list, recomputes whether more pages exist and refreshes the
 * view, while onRequestError winds the page counter back. updateBulletinList puts a new bulletin
 * at the top without touching paging.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.BulletinInfo;
import com.yx.association.bean.ResponseBulletinList;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetBulletinList;
import com.yx.association.util.Utils;
import com.yx.association.view.MyGridView;

public class AdapterLoadingBulletinList extends BaseLoadAdapter implements BaseProtocol.RequestCallBack<ResponseBulletinList>{
	
	private static final String LOG_TAG = AdapterLoadingBulletinList.class.getSimpleName();
	
	private Context context;
	
	private ResponseBulletinList responseBulletins;
	
	ProtocolGetBulletinList pGetBulletin;
	
	/**
	 * Answer for hasNextPage; starts from the caller's value and is recomputed after every
	 * successful fetch.
	 */
	private boolean mHaveMore = true;

	// the first page is loaded by the caller, so paging continues at page 2
	private int page = 2;
	
	private int page_num = 10;
	
	public AdapterLoadingBulletinList(Context context,ResponseBulletinList response, ProtocolGetBulletinList pGetBulletin,boolean hasMore) {
		super();
		this.context = context;
		this.responseBulletins = response;
		this.pGetBulletin = pGetBulletin;
		this.mHaveMore = hasMore;
		
	}

	@Override
	public void onLoading() {
		// Post-increment sends the current page and advances the counter before the reply comes
		// back; a failed request steps it back, so the next call asks for the same page again.
		pGetBulletin.fetch(String.valueOf(page++),this);
	}

	@Override
	public int getConvertViewRsc() {
		return R.layout.layout_bulletin_item;
	}

	@Override
	public void setDataToConvertView(int position, View view, ViewGroup parent) {
		TextView tv_bulletin_title = (TextView) Utils.ViewHolder.get(view, R.id.tv_bulletin_title);
		TextView tv_bulletin_content = (TextView) Utils.ViewHolder.get(view, R.id.tv_bulletin_content);
		TextView tv_bulletin_time = (TextView) Utils.ViewHolder.get(view, R.id.tv_bulletin_time);
		MyGridView gv_bulletin_pictures = (MyGridView) Utils.ViewHolder.get(view, R.id.bulletin_item_pictures);
		
		// Position indexes straight into the shared list that getDataSize also reads, so it must
		// stay below that size.
		BulletinInfo bulletin = responseBulletins.getList().get(position);
		
		tv_bulletin_title.setText(bulletin.getTitle());
		// The time line joins author name, a fixed label and the add time into one string.
		tv_bulletin_time.setText(bulletin.getRealname() + " 发表于 " + bulletin.getAdd_time());
		tv_bulletin_content.setText(bulletin.getContent());
		
	}

	@Override
	public int getDataSize() {
		return responseBulletins.getList().size();
	}

	@Override
	public boolean hasNextPage() {
		return mHaveMore;
	}

	@Override
	public void onRequestStart() {
		
	}

	@Override
	public void onRequestLoading(long current, long total) {
		
	}

	@Override
	public void onRequestSuccess(ResponseBulletinList formData, String successMessage) {
		responseBulletins.setPage(formData.getPage());
		responseBulletins.setIs_end(formData.getIs_end());
		
		// Only an is_end of exactly "0" keeps paging on; "1", any other value or null ends it.
		mHaveMore = "0".equals(responseBulletins.getIs_end());
		
		if(formData.getList().size() > 0) {
			responseBulletins.getList().addAll(formData.getList());
		}else {
			// An empty page turns paging off even when is_end was "0".
			mHaveMore = false;
		}
		
		notifyDataSetChanged();
		
	}

	@Override
	public void onRequestError(String errorCode, String errorMessage) {
		page--;
	}

	@Override
	public void onCancel() {
		
	}
	
	public void updateBulletinList(BulletinInfo info) {
		// Index 0 makes the new bulletin show first; the page counter is unchanged, so later pages
		// are fetched as before.
		responseBulletins.getList().add(0, info);
		notifyDataSetChanged();
	}
}
