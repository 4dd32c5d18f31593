/*
 * Feeds a paged list of activities, filtered by category, date condition, community, type and
 * keyword, into a loading list adapter. One ResponseActivitiesList is held and grown in place.
 * onLoading asks ProtocolGetActivitiesList for the next page and passes this adapter as the
 * callback. onRequestSuccess appends the returned items and recomputes whether more pages exist,
 * and onRequestError rolls the page counter back. setDataToConvertView binds the item at a row
 * position to the activity row layout, reading from that same list.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.bean.ActivitiesInfo;
import com.yx.association.bean.ResponseActivitiesList;
import com.yx.association.common.SaveLocalFiles;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetActivitiesList;
import com.yx.association.util.Utils;

import java.io.File;

public class AdapterLoadingActivityItem extends BaseLoadAdapter implements
BaseProtocol.RequestCallBack<ResponseActivitiesList> {
	
	private  final static String LOG_TAG = "AdapterActivityItem";
	private ResponseActivitiesList responseActivities;
	private ProtocolGetActivitiesList pActivitiesList;
	/**
	 * True while more pages may exist; it is set by the constructor and after that only changed by
	 * onRequestSuccess.
	 */
	private boolean mHaveMore = true;
	/**
	 * Next page number to request. It starts at 2, so the first onLoading call sends "2" and the
	 * counter moves to 3.
	 */
	private int page = 2;
	private String category = "";
	private String date_condition = "";
	private String community = "";
	private String type = "";
	private String keyword = "";

	public AdapterLoadingActivityItem(Context context,
			ResponseActivitiesList responseActivities,
			ProtocolGetActivitiesList pActivitiesList, String category, String date_condition, String community, String type, String keyword, boolean hasMore) {
		super();
		this.responseActivities = responseActivities;
		this.pActivitiesList = pActivitiesList;
		this.category = category;
		this.date_condition = date_condition;
		this.community = community;
		this.type = type;
		this.keyword = keyword;
		this.mHaveMore = hasMore;
	}

	@Override
	public void onLoading() {
		// The post-increment sends the current page and advances the counter before any response
		// arrives. If the request fails, onRequestError steps it back so the same page is asked
		// for again.
		pActivitiesList.fetch(category,date_condition,community,type,keyword,String.valueOf(page++), this);
	}

	@Override
	public int getConvertViewRsc() {
		return R.layout.adapter_activity_item;
	}

	@Override
	public void setDataToConvertView(int position, View view, ViewGroup parent) {
		TextView activity_title = Utils.ViewHolder.get(view, R.id.activity_title);
		TextView activity_community_name = Utils.ViewHolder.get(view, R.id.activity_community_name);
		TextView tv_release_name = Utils.ViewHolder.get(view, R.id.tv_release_name);
		ImageView iv_release_official = Utils.ViewHolder.get(view, R.id.iv_release_official);
		TextView tv_time_info = Utils.ViewHolder.get(view, R.id.tv_time_info);
		TextView tv_end = Utils.ViewHolder.get(view, R.id.tv_end);
		
		// Rows read straight from the held list, so position must be below getDataSize().
		ActivitiesInfo activity = responseActivities.getList().get(position);
		
		// When is_official is null, neither view's visibility is touched, so a reused row keeps
		// the state left by its previous item.
		if(activity.getIs_official()!=null){
			// Official activities show the badge image in place of the publisher's real name.
			if(activity.getIs_official().equals("1")){
				iv_release_official.setVisibility(View.VISIBLE);
				tv_release_name.setVisibility(View.GONE);
			}else{
				iv_release_official.setVisibility(View.GONE);
				tv_release_name.setVisibility(View.VISIBLE);
				tv_release_name.setText(activity.getMember().getRealname());
			}
		}
		
		activity_title.setText(activity.getTitle());
		
		// Closed registration arrives as the literal text 已结束 in end_time instead of a time. Those
		// rows show that text, hide the time view and grey the title; other rows show the deadline
		// label, the time and the darker title colour.
		if(activity.getEnd_time().equals("已结束")){
			tv_end.setText("已结束");
			tv_time_info.setVisibility(View.GONE);
			activity_title.setTextColor(Color.parseColor("#666666"));
		}else{
			tv_end.setText("报名截止：");
			tv_time_info.setVisibility(View.VISIBLE);
			tv_time_info.setText(activity.getEnd_time());
			activity_title.setTextColor(Color.parseColor("#323232"));
		}
		// An empty subname shows only the community name; otherwise name "A" with subname "B"
		// renders as "A(B)".
		if (activity.getCommunity().getSubname().equals("")) {
			activity_community_name.setText(activity.getCommunity().getName());
		} else {
			activity_community_name.setText(activity.getCommunity().getName()
					+ "(" + activity.getCommunity().getSubname() + ")");
		}
	}
	
	/**
	 * 从服务器下载图片并保存到本地
	 */
	private void getAvatarFromService(final ImageView view, String avator,
			String url, String name) {
		// Shows the image at avator through the shared ImageLoader; the listener both displays the
		// result and writes a copy to the local big-picture file for name.
		ImageLoader loader = ImageLoader.getInstance();
		loader.displayImage(avator, view, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				// On failure the default cover is set as the view's background.
				view.setBackgroundResource(R.drawable.activity_cover_default);
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
				if (bitmap != null) {
					// The tag check stops a bitmap from landing on a view that has since been
					// bound to another url; only a matching view shows and saves the image.
					if (view.getTag().equals(url)) {
						view.setImageBitmap(bitmap);
						File fl = SaveLocalFiles
								.getLocalPictureBig(MainActivity
										.getInstance(), name);
						SaveLocalFiles.saveImageToLocal(MainActivity
								.getInstance(), fl, bitmap);
					}
				} else {
					view.setBackgroundResource(R.drawable.activity_cover_default);
				}
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});
	}

	
	@Override
	public int getDataSize() {
		return responseActivities.getList().size();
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
		// Undoes the increment made in onLoading so the next attempt refetches the page that
		// failed, e.g. 3 back to 2.
		page--;
	}

	@Override
	public void onRequestSuccess(ResponseActivitiesList formData,
			String successMessage) {
		responseActivities.setPage(formData.getPage());
		responseActivities.setIs_end(formData.getIs_end());
		// Only is_end "0" means more pages; any other value, including null, ends paging.
		mHaveMore = "0".equals(responseActivities.getIs_end()) ? true : false;
		// An empty page also stops paging even when is_end was "0".
		if (formData.getList().size() > 0) {
			responseActivities.getList().addAll(formData.getList());
		} else {
			mHaveMore = false;
		}
		// Redraws after the in-place append; getDataSize reads the same list, so the new rows
		// appear.
		notifyDataSetChanged();
	}

	@Override
	public void onRequestLoading(long current, long total) {
	}

	@Override
	public void onCancel() {
	}
}
