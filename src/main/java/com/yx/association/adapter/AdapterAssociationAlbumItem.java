/*
 * Shows album rows and loads further pages into the same ResponseAlbumList it was given. onLoading
 * asks ProtocolAlbumList for the page held in page, passing this adapter as the callback.
 * onRequestSuccess copies page and is_end from the reply, appends the new albums to the held list,
 * recomputes mHaveMore and refreshes the list. onRequestError only rolls page back, leaving
 * mHaveMore as it was, so the next load retries the same page.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.AlbumInfo;
import com.yx.association.bean.ResponseAlbumList;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolAlbumList;
import com.yx.association.util.DateUtils;
import com.yx.association.util.ImageUtils;
import com.yx.association.util.Utils;
import com.yx.association.view.RoundImageView;

/********************************************************
 * 相册列表-适配器
 ********************************************************/
public class AdapterAssociationAlbumItem  extends BaseLoadAdapter implements BaseProtocol.RequestCallBack<ResponseAlbumList>{
				
	private Context context;
	private ResponseAlbumList responseAlbums;
	/**
	 * Seeded from the constructor and then recomputed from each successful reply; hasNextPage
	 * returns it as is.
	 */
	private boolean mHaveMore = true;
	private ProtocolAlbumList pAlbum;
	/**
	 * Starts at 2 because the first page is supplied through the constructor; the first onLoading
	 * sends "2" and leaves page at 3.
	 */
	private int page = 2;
	/**
	 * Sent as a string with every request, so each page asks for at most 20 albums.
	 */
	private String page_size = "20";
	
	public AdapterAssociationAlbumItem(Context context,ResponseAlbumList responseAlbums,ProtocolAlbumList pAlbum, boolean haveMore) {
		this.context        = context;
		this.responseAlbums = responseAlbums;
		this.pAlbum         = pAlbum;
		this.mHaveMore      = haveMore;
	}

	/**
	 * loading the next page data
	 */
	@Override
	public void onLoading() {
		// The page number advances before the response arrives, and onRequestError rolls it back,
		// so a failed page is requested again on the next load.
		pAlbum.fetch(String.valueOf(page++), page_size, this);
	}

	@Override
	public int getConvertViewRsc() {
		return R.layout.adapter_album_list_item;
	}

	@Override
	public void setDataToConvertView(int position, View convertView,
			ViewGroup parent) {
		RoundImageView album_iv_cover = Utils.ViewHolder.get(convertView, R.id.album_iv_cover);
		TextView album_tv_title       = Utils.ViewHolder.get(convertView, R.id.album_tv_title);
		TextView album_tv_num         = Utils.ViewHolder.get(convertView, R.id.album_tv_num);
		TextView album_tv_time        = Utils.ViewHolder.get(convertView, R.id.album_tv_time);
		
		// Position indexes the list that onRequestSuccess appends to, so rows keep the order in
		// which pages arrived.
		AlbumInfo album = responseAlbums.getList().get(position);
		
		album_tv_title.setText(album.getTitle());
		// The count gets the suffix "张", so a total of 12 shows as "12张".
		album_tv_num.setText(album.getTotal() + "张");
		album_tv_time.setText(DateUtils.formatDisplayTime(album.getAdd_time(), ""));
		ImageUtils.loadImageByUrl(album_iv_cover, album.getCover());
	}

	@Override
	public int getDataSize() {
		return responseAlbums.getList().size();
	}
	/**
	 * have more data to load the listView
	 */
	@Override
	public boolean hasNextPage() {
		return mHaveMore;
	}
	
	/**
	 * 请求数据－成功
	 */
	@Override
	public void onRequestSuccess(ResponseAlbumList formData, String successMessage) {
		// The held response takes the newest page and end flag, so later reads of it match the
		// last page received.
		responseAlbums.setPage(formData.getPage());
		responseAlbums.setIs_end(formData.getIs_end());
		
		// Only an is_end of exactly "0" means more pages; any other value, including null, which
		// "0".equals tolerates, stops loading.
		mHaveMore = "0".equals(responseAlbums.getIs_end()) ? true : false;
		// An empty page stops loading even if is_end said "0", so an empty reply cannot start an
		// endless loop of empty requests.
		if (formData.getList().size() > 0) {
			responseAlbums.getList().addAll(formData.getList());
		} else {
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

	@Override
	public void onRequestStart() {
	}

	@Override
	public void onRequestLoading(long current, long total) {
	}
	
	
	
}
