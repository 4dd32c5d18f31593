/*
 * Displays official projects in a paged list and loads later pages on demand. Rows are marked by
 * publisher, deadline and status. The constructor's response is the first page and the backing
 * list. onLoading requests the next page, onRequestSuccess appends it and refreshes, and
 * onRequestError rolls the page counter back. updateList lets callers change one project in place,
 * either removing it or setting its status to "1", after which rows are rebound. A helper loads an
 * image into a view and saves it as a local file, falling back to default covers.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.bean.ResponseProjectList;
import com.yx.association.common.SaveLocalFiles;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetProjectsOfficial;
import com.yx.association.util.Utils;

import java.io.File;

public class AdapterLoadingProjectOfficial  extends BaseLoadAdapter implements BaseProtocol.RequestCallBack<ResponseProjectList>{

	private static final String LOG_TAG = "AdapterLoadingActivityOfficial";
	private ResponseProjectList responseProjects;
	private ProtocolGetProjectsOfficial pActivitiesList;
	private boolean mHaveMore = true;
	/**
	 * Fetching starts at page 2 because the first page is passed in, and the number is stepped back
	 * when a request fails so the same page is fetched again.
	 */
	private int page = 2;
	
	public AdapterLoadingProjectOfficial(Context context,ResponseProjectList responseProjects,ProtocolGetProjectsOfficial pActivitiesList,boolean mHaveMore) {
		this.responseProjects = responseProjects;
		this.pActivitiesList = pActivitiesList;
		this.mHaveMore = mHaveMore;
	}
	
	@Override
	public void onLoading() {
		pActivitiesList.fetch(String.valueOf(page++),this);
	}

	@Override
	public int getConvertViewRsc() {
		return R.layout.adapter_activity_item;
	}

	@Override
	public void setDataToConvertView(int position, View convertView,ViewGroup parent) {
		TextView activity_title = Utils.ViewHolder.get(convertView, R.id.activity_title);
		TextView activity_community_name = Utils.ViewHolder.get(convertView, R.id.activity_community_name);
		TextView tv_release_name = Utils.ViewHolder.get(convertView, R.id.tv_release_name);
		ImageView iv_release_official = Utils.ViewHolder.get(convertView, R.id.iv_release_official);
		TextView tv_time_info = Utils.ViewHolder.get(convertView, R.id.tv_time_info);
		TextView tv_end = Utils.ViewHolder.get(convertView, R.id.tv_end);
		// This badge is shown only for projects whose status is "0".
		TextView charge_identify = Utils.ViewHolder.get(convertView, R.id.charge_identify);
		
		ResponseProjectList.ProjectInfo ac = responseProjects.getList().get(position);
		if(ac.getIs_official() != null){
			if(ac.getIs_official().equals("1")){//官方发布
				iv_release_official.setVisibility(View.VISIBLE);
				tv_release_name.setVisibility(View.GONE);
			}else{
				iv_release_official.setVisibility(View.GONE);
				tv_release_name.setVisibility(View.VISIBLE);
				tv_release_name.setText(ac.getMember().getRealname());
			}
		}
		// getStatus must be non-null. After updateList sets status "1", the badge disappears on
		// the next bind.
		if(ac.getStatus().equals("0")){
			charge_identify.setVisibility(View.VISIBLE);
		}else{
			charge_identify.setVisibility(View.GONE);
		}
		activity_title.setText(ac.getTitle());
		// The finished marker text hides the date line. Any other value is shown as the date after
		// the deadline label.
		if(ac.getEnd_time().equals("已结束")){
			tv_end.setText("已结束");
			tv_time_info.setVisibility(View.GONE);
		}else{
			tv_end.setText("报名截止：");
			tv_time_info.setVisibility(View.VISIBLE);
			tv_time_info.setText(ac.getEnd_time());
		}
		if(ac.getCommunity().getSubname().equals("")){
			activity_community_name.setText(ac.getCommunity().getName());
		}else{
			activity_community_name.setText(ac.getCommunity().getName() + "(" + ac.getCommunity().getSubname() + ")");
		}
		
	}
	
	/**
	 * Loads avator into iv through the shared ImageLoader instance. url is compared with the
	 * view's tag, and name is the local file name.
	 */
	private void getAvatarFromService(final ImageView iv,String avator,final String url,final String name){
		ImageLoader loader = ImageLoader.getInstance();
		loader.displayImage(avator, iv, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				// A failed load sets a background resource and leaves any image drawable in place.
				iv.setBackgroundResource(R.drawable.activity_cover_default);
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
				if(bitmap != null){
					// The bitmap is shown and saved only when the view's tag still equals url, so
					// an image that arrives after the view was rebound is dropped. The tag must be
					// non-null.
					if(iv.getTag().equals(url)){
						iv.setImageBitmap(bitmap);
						//保存图片到本地
						File fl = SaveLocalFiles.getLocalPictureBig(MainActivity.getInstance(), name);
						SaveLocalFiles.saveImageToLocal(MainActivity.getInstance(), fl, bitmap);
					}
				}else{
					// A null bitmap gets a different default cover than a failed load.
					iv.setBackgroundResource(R.drawable.project_cover_default);
				}
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
			}
		});
	}

	@Override
	public int getDataSize() {
		return this.responseProjects.getList().size();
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
	public void onRequestSuccess(ResponseProjectList formData,
			String successMessage) {
		this.responseProjects.setPage(formData.getPage());
		this.responseProjects.setIs_end(formData.getIs_end());
		mHaveMore = "0".equals(responseProjects.getIs_end());
		if(formData.getList().size() > 0){
			this.responseProjects.getList().addAll(formData.getList());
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

	/**
	 * Finds the first project whose id equals modelId. "-1" removes it and "1" sets its status to
	 * "1". Other status values change nothing, but the list is still refreshed when the id
	 * matches. If no id matches, nothing is refreshed.
	 */
	public void updateList(String modelId, String status) {
		for(ResponseProjectList.ProjectInfo p : responseProjects.getList()){
			if(p.getProject_id().equals(modelId)){
				if(status.equals("-1")){//删除
					responseProjects.getList().remove(p);
				}else if(status.equals("1")){//更新当前状态
					p.setStatus("1");
				}
				notifyDataSetChanged();
				// Leaving the loop right after a removal keeps the for-each from advancing over
				// the changed list, which for standard list types throws
				// ConcurrentModificationException.
				break;
			}
		}
	}

}
