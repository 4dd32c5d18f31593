/*
 * Shows a paged list of system notice items, each with a logo, title, time and content, drawn from
 * one shared ResponseMemberInfoChangeList. onLoading asks ProtocolGetSystemNoticeList for the next
 * page and passes this adapter as the callback. onRequestSuccess appends the rows to the shared
 * list, updates the flag hasNextPage returns and refreshes the views. onRequestError steps the
 * page counter back.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.MemberInfoChanged;
import com.yx.association.bean.ResponseMemberInfoChangeList;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetSystemNoticeList;
import com.yx.association.util.ImageUtils;
import com.yx.association.util.Utils;

@SuppressWarnings("unused")
public class AdapterLoadingInviteCommunities extends BaseLoadAdapter implements BaseProtocol.RequestCallBack<ResponseMemberInfoChangeList> {
    private ResponseMemberInfoChangeList responseNotice;
    private ProtocolGetSystemNoticeList pSystem;

    private boolean mHasMore = true;
    /**
     * Starts at 2, so the first load requests page "2" after the rows given to the constructor.
     */
    private int page = 2;

    public AdapterLoadingInviteCommunities(Context context, ResponseMemberInfoChangeList responseNotice, ProtocolGetSystemNoticeList pSystem, Boolean mHasMore) {
        this.responseNotice = responseNotice;
        this.pSystem = pSystem;
        // The Boolean is unboxed here, so passing null throws a NullPointerException.
        this.mHasMore = mHasMore;
    }

    @Override
    public void onLoading() {
        // Sends the current page number and then advances it (2 is sent, page becomes 3). The
        // literal 1 is passed through unchanged on every request.
        pSystem.fetch(String.valueOf(page++), 1, this);
    }

    @Override
    public int getConvertViewRsc() {
        return R.layout.adapter_invite_community_item;
    }

    @Override
    public void setDataToConvertView(int position, View view, ViewGroup parent) {
        ImageView invite_logo = Utils.ViewHolder.get(view, R.id.invite_logo);
        TextView invite_title = Utils.ViewHolder.get(view, R.id.invite_title);
        TextView invite_time = Utils.ViewHolder.get(view, R.id.invite_time);
        TextView invite_content = Utils.ViewHolder.get(view, R.id.invite_content);

        MemberInfoChanged invite = responseNotice.getList().get(position);

        ImageUtils.loadImageByUrl(invite_logo, invite.getLogo());

        invite_title.setText(invite.getTitle());
        invite_time.setText(invite.getMsg_time());
        invite_content.setText(invite.getContent());
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestLoading(long current, long total) {

    }

    @Override
    public void onRequestSuccess(ResponseMemberInfoChangeList formData, String successMessage) {
        responseNotice.setPage(formData.getPage());
        responseNotice.setIs_end(formData.getIs_end());

        // Only an is_end of exactly "0" keeps paging; null or any other value stops it, and an
        // empty page below stops it too.
        mHasMore = "0".equals(responseNotice.getIs_end());

        if (formData.getList().size() > 0) {
            responseNotice.getList().addAll(formData.getList());
        } else {
            mHasMore = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onRequestError(String errorCode, String errorMessage) {
        // Rolls the counter back after a failure: a failed request for page 3 leaves page at 3
        // rather than 4, so that page is asked for again.
        page--;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public int getDataSize() {
        return responseNotice.getList().size();
    }

    @Override
    public boolean hasNextPage() {
        return mHasMore;
    }
}
