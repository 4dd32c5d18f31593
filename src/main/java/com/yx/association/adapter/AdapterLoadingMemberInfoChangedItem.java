/*
 * Shows a paged list of member info change notices and sends a tapped notice to
 * ObserverSystemMessageClick. onLoading asks ProtocolGetMemberInfoChangeList for the next page,
 * passing only the page number and this adapter as the callback. onRequestSuccess appends the
 * results to the shared ResponseMemberInfoChangeList read by getDataSize and setDataToConvertView.
 * It also sets the flag hasNextPage returns and refreshes the views. onRequestError steps the page
 * counter back.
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
import com.yx.association.protocol.ProtocolGetMemberInfoChangeList;
import com.yx.association.util.Utils;

/**
 * Description:成员信息已改 adapter
 */
public class AdapterLoadingMemberInfoChangedItem extends BaseLoadAdapter implements BaseProtocol.RequestCallBack<ResponseMemberInfoChangeList> {

    private static final String LOG_TAG = "AdapterLoadingMemberInfoChangedItem";
    private ResponseMemberInfoChangeList responseMembers;
    private ProtocolGetMemberInfoChangeList pInfoChange;

    private boolean mHasMore = true;
    /**
     * Starts at 2, so the first load asks for page "2" after the rows given to the constructor.
     */
    private int page = 2;

    public AdapterLoadingMemberInfoChangedItem(Context context, ResponseMemberInfoChangeList responseMembers, ProtocolGetMemberInfoChangeList pInfoChange, Boolean mHasMore) {
        this.responseMembers = responseMembers;
        this.pInfoChange = pInfoChange;
        // The Boolean is unboxed here, so a null argument throws a NullPointerException.
        this.mHasMore = mHasMore;
    }

    @Override
    public void onLoading() {
        // Sends the current number and then advances it: "2" goes out and page becomes 3.
        pInfoChange.fetch(String.valueOf(page++), this);
    }

    @Override
    public int getConvertViewRsc() {
        return R.layout.adapter_info_change_notice_item;
    }

    @Override
    public void setDataToConvertView(int position, View view, ViewGroup parent) {
        TextView info_change_time = Utils.ViewHolder.get(view, R.id.info_change_time);
        View info_change_ll_all = Utils.ViewHolder.get(view, R.id.info_change_ll_all);
        TextView info_change_title = Utils.ViewHolder.get(view, R.id.info_change_title);
        TextView info_change_content = Utils.ViewHolder.get(view, R.id.info_change_content);
        TextView info_change_link_name = Utils.ViewHolder.get(view, R.id.info_change_link_name);

        // Final so the click listener below can capture it.
        final MemberInfoChanged infoChange = responseMembers.getList().get(position);
        info_change_time.setText(infoChange.getMsg_time());
        info_change_title.setText(infoChange.getTitle());
        // Content must not be null, since equals is called on it. An empty string hides the view
        // and anything else shows it, which resets visibility either way for recycled rows.
        if (infoChange.getContent().equals("")) {
            info_change_content.setVisibility(View.GONE);
        } else {
            info_change_content.setVisibility(View.VISIBLE);
            info_change_content.setText(infoChange.getContent());
        }
        // Same rule for the link name: empty hides it and null would throw.
        if (infoChange.getLink_name().equals("")) {
            info_change_link_name.setVisibility(View.GONE);
        } else {
            info_change_link_name.setVisibility(View.VISIBLE);
            info_change_link_name.setText(infoChange.getLink_name());
        }

        // A new listener is set on every bind, so a recycled row always reports the item it now
        // shows.
        info_change_ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObserverSystemMessageClick.clickCheckMemberInfoDetail(infoChange);
            }
        });
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestLoading(long current, long total) {

    }

    @Override
    public void onRequestSuccess(ResponseMemberInfoChangeList formData, String successMessage) {
        responseMembers.setPage(formData.getPage());
        responseMembers.setIs_end(formData.getIs_end());

        // Only an is_end of exactly "0" keeps paging; null or any other value stops it, and an
        // empty page below stops it too.
        mHasMore = "0".equals(responseMembers.getIs_end());

        if (formData.getList().size() > 0) {
            responseMembers.getList().addAll(formData.getList());
        } else {
            mHasMore = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onRequestError(String errorCode, String errorMessage) {
        // Undoes the increment: after a failed request for page 3, page drops from 4 back to 3 and
        // that page is asked for again.
        page--;

    }

    @Override
    public void onCancel() {

    }

    @Override
    public int getDataSize() {
        return responseMembers.getList().size();
    }

    @Override
    public boolean hasNextPage() {
        return mHasMore;
    }
}
