/*
 * Shows a paged list of charge reminder entries, each with a member's avatar, name, title, job and
 * a time followed by " 到期". All rows live in one shared ResponseChargeReminder that grows as more
 * pages arrive. The BaseLoadAdapter override onLoading asks ProtocolGetChargeBillsReminder for the
 * next page and passes this adapter as the callback. onRequestSuccess appends the returned rows to
 * the list that getDataSize and setDataToConvertView read, updates the end flag that hasNextPage
 * reports, and refreshes the views. onRequestError rolls the page counter back so that page is
 * asked for again.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.ChargeReminderInfo;
import com.yx.association.bean.ResponseChargeReminder;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetChargeBillsReminder;
import com.yx.association.util.ImageUtils;
import com.yx.association.util.LoadUserAvatar;
import com.yx.association.util.Utils;

/**
 * @Description 社团通知--->缴费提醒
 */

public class AdapterLoadingExpiredMember extends BaseLoadAdapter implements BaseProtocol.RequestCallBack<ResponseChargeReminder> {

    private static final String LOG_TAG = "AdapterLoadingExpiredMember";
    private Context context;
    private ResponseChargeReminder responseChargeReminder;
    private LoadUserAvatar avatarLoader;
    private ProtocolGetChargeBillsReminder pGetChargeReminder;
    private boolean hasMore = true;
    /**
     * Next page number to request. It starts at 2, so the first onLoading call asks for page "2"
     * and the rows passed to the constructor stay ahead of it.
     */
    private int page = 2;
    /**
     * Rows asked for per page, sent as the string "20".
     */
    private int page_num = 20;

    public AdapterLoadingExpiredMember(Context context, ResponseChargeReminder responseChargeReminder, ProtocolGetChargeBillsReminder pGetChargeReminder, boolean hasMore) {
        // The list inside this response is shared: later pages are appended to it, and it backs
        // both the row count and row binding.
        this.responseChargeReminder = responseChargeReminder;
        this.pGetChargeReminder = pGetChargeReminder;
        this.hasMore = hasMore;
        avatarLoader = new LoadUserAvatar(context, "");
    }

    @Override
    public void onLoading() {
        // Post-increment sends the current number and then advances it: with page at 2 this
        // requests "2" and leaves page at 3.
        pGetChargeReminder.fetch(String.valueOf(page++), String.valueOf(page_num), this);
    }

    @Override
    public int getConvertViewRsc() {
        return R.layout.layout_expired_member;
    }

    @Override
    public void setDataToConvertView(int position, View view, ViewGroup parent) {
        ImageView charge_reminder_iv_head = Utils.ViewHolder.get(view, R.id.charge_reminder_iv_head);
        TextView charge_reminder_tv_name = Utils.ViewHolder.get(view, R.id.charge_reminder_tv_name);
        TextView charge_reminder_tv_title = Utils.ViewHolder.get(view, R.id.charge_reminder_tv_title);
        TextView charge_reminder_tv_job = Utils.ViewHolder.get(view, R.id.charge_reminder_tv_job);
        TextView charge_reminder_tv_time = Utils.ViewHolder.get(view, R.id.charge_reminder_tv_time);

        ChargeReminderInfo reminderInfo = responseChargeReminder.getList().get(position);
        charge_reminder_tv_name.setText(reminderInfo.getRealname());
        // A null title leaves the title view's visibility as a recycled row had it. An empty title
        // hides it and anything else shows it.
        if (reminderInfo.getTitle_name() != null) {
            if (reminderInfo.getTitle_name().equals("")) {
                charge_reminder_tv_title.setVisibility(View.GONE);
            } else {
                charge_reminder_tv_title.setVisibility(View.VISIBLE);
                charge_reminder_tv_title.setText(reminderInfo.getTitle_name());
            }
        }
        charge_reminder_tv_job.setText(reminderInfo.getJob());
        charge_reminder_tv_time.setText(reminderInfo.getAdd_time() + " 到期");

        //头像
        ImageUtils.loadImageByUrl(charge_reminder_iv_head, reminderInfo.getAvatar());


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
    public void onRequestSuccess(ResponseChargeReminder formData, String successMessage) {
        responseChargeReminder.setPage(formData.getPage());
        responseChargeReminder.setIs_end(formData.getIs_end());

        // is_end must be exactly "0" for more pages to load; any other value, including null, ends
        // loading.
        hasMore = "0".equals(responseChargeReminder.getIs_end());

        // An empty page stops loading even when is_end is "0", so an empty reply does not keep
        // paging.
        if (formData.getList().size() > 0) {
            responseChargeReminder.getList().addAll(formData.getList());
        } else {
            hasMore = false;
        }
        // Refreshes the list so rows for the appended items get bound.
        notifyDataSetChanged();
    }

    @Override
    public void onRequestError(String errorCode, String errorMessage) {
        // Undoes the increment in onLoading: after a failed request for page 2, page goes from 3
        // back to 2 and the next load asks for "2" again.
        page--;
    }

    @Override
    public void onCancel() {

    }
}
