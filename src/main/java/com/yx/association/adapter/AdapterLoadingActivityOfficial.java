/*
 * Pages through official activities and binds each one to the shared activity row layout, also
 * toggling a charge marker from the activity's status. onLoading fetches the next page from
 * ProtocolGetActivitiesOfficial. onRequestSuccess appends to the held ResponseActivitiesList and
 * recomputes mHaveMore, and onRequestError steps the page counter back. updateList lets other code
 * remove an activity by event id or mark it with status "1", then redraws.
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
import com.yx.association.bean.ActivitiesInfo;
import com.yx.association.bean.ResponseActivitiesList;
import com.yx.association.common.SaveLocalFiles;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetActivitiesOfficial;
import com.yx.association.util.Utils;

import java.io.File;

public class AdapterLoadingActivityOfficial extends BaseLoadAdapter implements
	BaseProtocol.RequestCallBack<ResponseActivitiesList> {

private final static String LOG_TAG = "AdapterLoadingActivityOfficial";
private ResponseActivitiesList responseActivities;
private ProtocolGetActivitiesOfficial pActivitiesList;
private boolean mHaveMore = true;

/**
 * Next page to request, starting at 2, so the first onLoading call sends "2".
 */
private int page = 2;

public AdapterLoadingActivityOfficial(Context context, ResponseActivitiesList responseActivities, ProtocolGetActivitiesOfficial pActivitiesList,
        boolean hasMore) {
    super();
    this.responseActivities = responseActivities;
    this.pActivitiesList = pActivitiesList;
    this.mHaveMore = hasMore;
}

@Override
public void onLoading() {
    // Sends the current page and advances the counter in one step; a failure rolls it back in
    // onRequestError.
    pActivitiesList.fetch(String.valueOf(page++), this);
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
    // charge_identify is bound only by this adapter; its visibility follows the status check
    // below.
    TextView charge_identify = Utils.ViewHolder.get(view, R.id.charge_identify);

    ActivitiesInfo activity = responseActivities.getList().get(position);

    // Official activities show the badge and others show the name view. A null is_official leaves
    // both views as they were on a reused row.
    if (activity.getIs_official() != null) {
        if (activity.getIs_official().equals("1")) {
            iv_release_official.setVisibility(View.VISIBLE);
            tv_release_name.setVisibility(View.GONE);
        } else {
            iv_release_official.setVisibility(View.GONE);
            tv_release_name.setVisibility(View.VISIBLE);
        }
    }
    // Status "0" shows the charge marker; any other status hides it, including "1" as set by
    // updateList.
    if(activity.getStatus().equals("0")){
        charge_identify.setVisibility(View.VISIBLE);
    }else{
        charge_identify.setVisibility(View.GONE);
    }
    // The literal 已结束 in end_time marks closed registration and hides the time view; any other
    // value is shown as the deadline time after the label.
    if(activity.getEnd_time().equals("已结束")){
        tv_end.setText("已结束");
        tv_time_info.setVisibility(View.GONE);
    }else{
        tv_end.setText("报名截止：");
        tv_time_info.setVisibility(View.VISIBLE);
        tv_time_info.setText(activity.getEnd_time());
    }
    activity_title.setText(activity.getTitle());

    // With a non-empty subname the row shows, for example, "A(B)" for name "A" and subname "B".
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
private void getAvatarFromService(final ImageView view, String avator, String url, String name) {
    // Loads avator through the shared ImageLoader; a successful load is shown and also saved to
    // the local big-picture file for name.
    ImageLoader loader = ImageLoader.getInstance();
    loader.displayImage(avator, view, new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String arg0, View arg1) {
        }

        @Override
        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
            view.setBackgroundResource(R.drawable.activity_cover_default);
        }

        @Override
        public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
            if (bitmap != null) {
                // Only shows and saves the bitmap if the view's tag still equals url, so a view
                // rebound to another image is left alone.
                if (view.getTag().equals(url)) {
                    view.setImageBitmap(bitmap);
                    File fl = SaveLocalFiles.getLocalPictureBig(MainActivity.getInstance(), name);
                    SaveLocalFiles.saveImageToLocal(MainActivity.getInstance(), fl, bitmap);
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
    // Undoes the increment from onLoading so the failed page is fetched again next time.
    page--;
}

@Override
public void onRequestSuccess(ResponseActivitiesList formData, String successMessage) {
    responseActivities.setPage(formData.getPage());
    responseActivities.setIs_end(formData.getIs_end());
    // Only is_end "0" keeps paging on.
    mHaveMore = "0".equals(responseActivities.getIs_end()) ? true : false;
    // An empty page ends paging even if is_end said otherwise.
    if (formData.getList().size() > 0) {
        responseActivities.getList().addAll(formData.getList());
    } else {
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
 * Acts on the first activity whose event id equals modelId. Status "-1" removes it, and "1" sets
 * its status to "1", which hides its charge marker on redraw. Any other status changes nothing but
 * still redraws, and if no id matches, nothing happens at all.
 */
public void updateList(String modelId,String status){
	for(ActivitiesInfo activity : responseActivities.getList()){
		if(activity.getEvent_id().equals(modelId)){
			if(status.equals("-1")){
				responseActivities.getList().remove(activity);
			}else if(status.equals("1")){
				activity.setStatus("1");
			}
			notifyDataSetChanged();
			// Leaving the loop at once after the match means iteration never continues over a list
			// that was just shortened.
			break;
		}
	}
}
}
