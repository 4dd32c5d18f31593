/*
 * Pages through activity notices and binds each one to a notice row showing time, title, optional
 * content and optional link name. onLoading requests the next page from ProtocolGetActivityNotice,
 * with this adapter as the callback. onRequestSuccess appends the results to the held
 * ResponseMemberInfoChangeList and updates mHasMore, while onRequestError rolls the page counter
 * back. Tapping a row hands its item to ObserverSystemMessageClick.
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
import com.yx.association.protocol.ProtocolGetActivityNotice;
import com.yx.association.util.Utils;

/*
 * 活动通知
 */
public class AdapterLoadingActivityNotice extends BaseLoadAdapter implements
        BaseProtocol.RequestCallBack<ResponseMemberInfoChangeList> {

    private final static String LOG_TAG = "AdapterLoadingMemberInfoChangedItem";
    private ResponseMemberInfoChangeList responseMembers;
    private ProtocolGetActivityNotice pActivity;
    private boolean mHasMore = true;
    /**
     * Starts at 2, so the first onLoading call fetches page "2".
     */
    private int page = 2;

    /**
     * The Boolean argument is unboxed into mHasMore; the context argument is not kept.
     */
    public AdapterLoadingActivityNotice(Context context, ResponseMemberInfoChangeList responseMembers, ProtocolGetActivityNotice pActivity,
            Boolean mHasMore) {
        super();
        this.responseMembers = responseMembers;
        this.pActivity = pActivity;
        this.mHasMore = mHasMore;

    }

    @Override
    public void onLoading() {
        // Sends the current page and then advances it, e.g. "2" is sent and the field becomes 3;
        // onRequestError undoes this on failure.
        pActivity.fetch(String.valueOf(page++),
                this);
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

        // Declared final so the click listener below can capture this row's item.
        final MemberInfoChanged infoChange = responseMembers.getList().get(position);

        info_change_time.setText(infoChange.getMsg_time());
        info_change_title.setText(infoChange.getTitle());
        // Empty content hides the content view. The else branch shows it again because a row view
        // can be reused for another item.
        if(infoChange.getContent().equals("")){
        	info_change_content.setVisibility(View.GONE);
        }else{
        	info_change_content.setVisibility(View.VISIBLE);
        	info_change_content.setText(infoChange.getContent());
        }
        // The same rule applies to the link name: empty hides the view, anything else shows it
        // with its text.
        if(infoChange.getLink_name().equals("")){
        	info_change_link_name.setVisibility(View.GONE);
        }else{
        	info_change_link_name.setVisibility(View.VISIBLE);
        	info_change_link_name.setText(infoChange.getLink_name());
        }

        // A new listener is set on each bind, replacing the one from the row's previous item, so a
        // click reports the item now shown.
        info_change_ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ObserverSystemMessageClick.clickCheckMemberInfoDetail(infoChange);
            }
        });
    }


    @Override
    public void onRequestSuccess(ResponseMemberInfoChangeList formData, String successMessage) {
        responseMembers.setPage(formData.getPage());
        responseMembers.setIs_end(formData.getIs_end());
        // is_end "0" keeps paging on; any other value, null included, stops it.
        mHasMore = "0".equals(responseMembers.getIs_end()) ? true : false;
        // An empty page stops paging even when is_end was "0".
        if (formData.getList().size() > 0) {
            responseMembers.getList().addAll(formData.getList());
        } else {
            mHasMore = false;
        }
        notifyDataSetChanged();

    }

    @Override
    public int getDataSize() {
        return responseMembers.getList().size();
    }

    @Override
    public boolean hasNextPage() {
        return mHasMore;
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestError(String errorCode, String errorMessage) {
        // Reverts the increment from onLoading so the failed page is requested again.
        page--;
    }

    @Override
    public void onRequestLoading(long current, long total) {


    }

    @Override
    public void onCancel() {


    }


}
