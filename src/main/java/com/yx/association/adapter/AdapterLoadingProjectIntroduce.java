/*
 * Lists project PDF entries, each with a logo, a name and a check mark on one selected row, and
 * loads more pages of ten on demand. The response passed to the constructor holds page 1, and its
 * nested data list is the backing list that later pages are appended to. onLoading requests the
 * next page, onRequestSuccess merges it and refreshes, and onRequestError rolls the page counter
 * back. The selection is kept only as a position, so it marks whatever entry sits at that index.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.yx.association.R;
import com.yx.association.bean.ResponseProjectPDF;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolProjectIntroduce;
import com.yx.association.util.Utils;
import com.yx.association.view.RoundImageView;

public class AdapterLoadingProjectIntroduce extends BaseLoadAdapter implements
		BaseProtocol.RequestCallBack<ResponseProjectPDF>{

	private static final String LOG_TAG = "AdapterLoadingProjectIntroduce";
	private ResponseProjectPDF mResponse;
	private ProtocolProjectIntroduce mProtocol;
	private boolean mHaveMore = true;
	/**
	 * Page 1 is the response passed in, so fetching starts at 2. The counter advances on every
	 * call and steps back when a request fails.
	 */
	private int page = 2;
	/**
	 * Page size sent with every fetch.
	 */
	private int page_size = 10;
	/**
	 * Index of the selected row. -1 matches no position, so no check mark shows until
	 * setPDFselected is called.
	 */
	private int mPosition = -1;


	public AdapterLoadingProjectIntroduce(Context context,
			ResponseProjectPDF response, ProtocolProjectIntroduce protocol,
			boolean hasMore) {
		mResponse = response;
		mProtocol = protocol;
		mHaveMore = hasMore;

	}

	@Override
	public void onLoading() {
		mProtocol.fetch(String.valueOf(page++), page_size,this);
	}

	@Override
	public int getConvertViewRsc() {
		return R.layout.layout_project_intro;
	}

	@Override
	public void setDataToConvertView(int position, View convertView,
			ViewGroup parent) {

		final RoundImageView riv_image = Utils.ViewHolder.get(convertView, R.id.riv_image);
		TextView tv_title = Utils.ViewHolder.get(convertView, R.id.tv_title);
		final TextView icon_choosed = Utils.ViewHolder.get(convertView, R.id.icon_choosed);

		ResponseProjectPDF.Data.PDF pdf = mResponse.getData().getList().get(position);
		
		ImageLoader loader = ImageLoader.getInstance();
		// The listener sets the bitmap itself when loading completes. Failure and cancellation
		// leave the view unchanged.
		loader.displayImage(pdf.getPdf_logo(), riv_image, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				riv_image.setImageBitmap(arg2);
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
			}
		});
		
		tv_title.setText(pdf.getPdf_name());
		
		// Visibility is set in both branches because views are reused; a recycled view would
		// otherwise keep the previous row's mark.
		if(mPosition == position){
			icon_choosed.setVisibility(View.VISIBLE);
		}else{
			icon_choosed.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 
	 * @param position 第几项被选中
	 */
	public void setPDFselected(int position){
		// Only stores the index. The check mark changes when rows are next bound, for example
		// after notifyDataSetChanged.
		mPosition = position;
	}

	@Override
	public int getDataSize() {
		return mResponse.getData().getList().size();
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
	public void onRequestSuccess(ResponseProjectPDF formData,
			String successMessage) {
		mResponse.getData().setPage(formData.getData().getPage());
		mResponse.getData().setIs_end(formData.getData().getIs_end());

		// An empty page leaves the flag as is_end set it, so hasNextPage depends on is_end alone
		// here.
		mHaveMore = "0".equals(mResponse.getData().getIs_end());
		if (formData.getData().getList().size() > 0) {
			mResponse.getData().getList().addAll(formData.getData().getList());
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
