/*
 * Shows a paged list of charge reminders, each with avatar, name, optional title, job and time.
 * The caller fills the response object with page 1, and the adapter uses that object's list as its
 * backing data. onLoading requests the next page, 20 per page, with this adapter as the callback.
 * onRequestSuccess appends the returned items and updates the more-pages flag. onRequestError
 * rewinds the page counter. Avatars load asynchronously through Universal Image Loader, and a null
 * bitmap falls back to a default head image.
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
import com.yx.association.R;
import com.yx.association.bean.ChargeReminderInfo;
import com.yx.association.bean.ResponseChargeReminder;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetChargeBillsReminder;
import com.yx.association.util.Utils;

public class AdapterLoadingChargeReminder extends BaseLoadAdapter implements BaseProtocol.RequestCallBack<ResponseChargeReminder>{
	
	private static final String LOG_TAG = AdapterLoadingChargeReminder.class.getSimpleName();
	
	private Context context;
	
	/**
	 * Returned by hasNextPage; set by the caller first, then by each successful reply.
	 */
	private boolean hasMore = true;
	
	private ResponseChargeReminder responseChargeReminder;
	
	private ProtocolGetChargeBillsReminder pGetChargeReminder;
	
	// the first page is loaded by the caller, so paging continues at page 2
	private int page = 2;
	
	private int page_num = 20;
	
	public AdapterLoadingChargeReminder(Context context, ResponseChargeReminder responseChargeReminder, ProtocolGetChargeBillsReminder pGetChargeReminder, boolean hasMore) {
		super();
		this.responseChargeReminder = responseChargeReminder;
		this.pGetChargeReminder = pGetChargeReminder;
		this.hasMore = hasMore;
	}

	/**
	 * Trace: the first call sends "2" and leaves page at 3; success keeps 3 for the next call,
	 * failure drops it back to 2.
	 */
	@Override
	public void onLoading() {
		// Page is advanced when the request is sent; onRequestError steps it back, so a failed page
		// is requested again.
		pGetChargeReminder.fetch(String.valueOf(page++), String.valueOf(page_num),this);
	}

	@Override
	public int getConvertViewRsc() {
		return R.layout.adapter_charge_bills_reminder;
	}

	@Override
	public void setDataToConvertView(int position, View view, ViewGroup parent) {
		// Declared final so the anonymous image listener below can capture it and set the bitmap
		// when loading ends.
		final ImageView charge_reminder_iv_head = (ImageView) Utils.ViewHolder.get(view, R.id.charge_reminder_iv_head);
		TextView charge_reminder_tv_name = (TextView) Utils.ViewHolder.get(view, R.id.charge_reminder_tv_name);
		TextView charge_reminder_tv_title = (TextView) Utils.ViewHolder.get(view, R.id.charge_reminder_tv_title);
		TextView charge_reminder_tv_job = (TextView) Utils.ViewHolder.get(view, R.id.charge_reminder_tv_job);
		TextView charge_reminder_tv_time = (TextView) Utils.ViewHolder.get(view, R.id.charge_reminder_tv_time);
		
		ChargeReminderInfo reminderInfo = responseChargeReminder.getList().get(position);
		
		charge_reminder_tv_name.setText(reminderInfo.getRealname());
		// A null title_name leaves the title view as it was; an empty one hides it; any other
		// value shows it with that text.
		if (reminderInfo.getTitle_name() != null) {
			if (reminderInfo.getTitle_name().equals("")) {
				charge_reminder_tv_title.setVisibility(View.GONE);
			}else {
				charge_reminder_tv_title.setVisibility(View.VISIBLE);
				charge_reminder_tv_title.setText(reminderInfo.getTitle_name());
			}
		}
		
		charge_reminder_tv_job.setText(reminderInfo.getJob());
		charge_reminder_tv_time.setText(reminderInfo.getAdd_time());
		
		// The listener sets the image itself on completion: a non-null bitmap goes in as the
		// image, and a null one puts the default head drawable in as the background instead.
		ImageLoader.getInstance().displayImage(reminderInfo.getAvatar(), charge_reminder_iv_head, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
				if (bitmap != null) {
					charge_reminder_iv_head.setImageBitmap(bitmap);
				}else {
					charge_reminder_iv_head.setBackgroundResource(R.drawable.user_head_default);
				}
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});
		
	}

	@Override
	public int getDataSize() {
		return responseChargeReminder.getList().size();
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
	public void onRequestSuccess(ResponseChargeReminder formData,String successMessage) {
		responseChargeReminder.setPage(formData.getPage());
		responseChargeReminder.setIs_end(formData.getIs_end());
		
		// Only is_end "0" means more pages; this is checked before the empty-list test below,
		// which can still override it.
		hasMore = "0".equals(responseChargeReminder.getIs_end());
		
		if(formData.getList().size() > 0) {
			responseChargeReminder.getList().addAll(formData.getList());
		}else {
			// With no new items, paging stops even if is_end said "0".
			hasMore = false;
		}
		
		notifyDataSetChanged();
		
	}

	@Override
	public void onRequestError(String errorCode, String errorMessage) {
		// Rewinds the counter that onLoading advanced, so the failed page is fetched again on the
		// next load.
		page--;
	}

	@Override
	public void onCancel() {
		
	}

}
