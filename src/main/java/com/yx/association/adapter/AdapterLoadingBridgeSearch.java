/*
 * Pages through member search results for one keyword and binds each member to the comment-item
 * row layout: avatar, real name, optional title, community and job. onLoading sends the keyword
 * and the next page to ProtocolSearchBridge. onRequestSuccess appends to the held
 * ResponseActivityJoin and recomputes hasMore, and onRequestError steps the page back. Each member
 * also carries a checked flag, which setBoxChecked toggles on click and getCheckedList collects.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.APJoinMemberInfo;
import com.yx.association.bean.ResponseActivityJoin;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolSearchBridge;
import com.yx.association.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterLoadingBridgeSearch extends BaseLoadAdapter implements
        BaseProtocol.RequestCallBack<ResponseActivityJoin> {
    private ProtocolSearchBridge pList;
    private Context mContext;
    private ResponseActivityJoin responseMembers;
    /**
     * The search keyword is fixed for the adapter's lifetime; every page request reuses it.
     */
    private String keyWord;
    private boolean hasMore = true;
    /**
     * Next page to request, starting at 2 so the first onLoading call sends "2".
     */
    private int page = 2;

    public AdapterLoadingBridgeSearch(Context mContext,
            ResponseActivityJoin responseMembers,
            ProtocolSearchBridge pList, String keyWord, boolean hasMore) {
        this.mContext = mContext;
        this.responseMembers = responseMembers;
        this.pList = pList;
        this.keyWord = keyWord;
        this.hasMore = hasMore;
    }

    @Override
    public void onLoading() {
        // Sends the keyword with the current page, then advances the counter, e.g. "2" is sent and
        // page becomes 3.
        pList.fetch(keyWord, String.valueOf(page++), this);
    }

    @Override
    public int getConvertViewRsc() {
        return R.layout.adapter_activity_comment_item;
    }

    @Override
    public void setDataToConvertView(final int position, View view, ViewGroup parent) {
        APJoinMemberInfo member = responseMembers.getList().get(position);
        ImageView user_head = (ImageView) view.findViewById(R.id.activity_comment_head);
        TextView user_name = (TextView) view.findViewById(R.id.activity_comment_name);
        TextView user_title = (TextView) view.findViewById(R.id.activity_comment_user_title);
        TextView user_community = (TextView) view.findViewById(R.id.activity_comment_job);
        ImageView user_community_other = (ImageView) view.findViewById(R.id.activity_comment_community);
        TextView user_job = (TextView) view.findViewById(R.id.activity_comment_content);
        // The community icon in this shared layout is hidden for every search result.
        user_community_other.setVisibility(View.GONE);
        user_name.setText(member.getRealname());
        // An empty title hides the title view; otherwise it is shown again, since the row may have
        // been hidden for a previous item.
        if (member.getTitle_name().equals("")) {
            user_title.setVisibility(View.GONE);
        } else {
            user_title.setVisibility(View.VISIBLE);
            user_title.setText(member.getTitle_name());
        }

        String subName = member.getCommunity().getSubname();
        // Shows the community name alone, or name(subname) when subname is non-empty, e.g. "A(B)".
        user_community.setText(subName.equals("") ? member.getCommunity().getName() : member.getCommunity().getName() + "(" + subName + ")");
        user_job.setText(member.getJob());
        ImageUtils.loadImageByUrl(user_head, member.getAvatar());
    }

    @Override
    public int getDataSize() {
        return responseMembers.getList().size();
    }

    @Override
    public boolean hasNextPage() {
        return hasMore;
    }

    @Override
    public void onRequestSuccess(ResponseActivityJoin formData, String successMessage) {
        responseMembers.setPage(formData.getPage());
        responseMembers.setIs_end(formData.getIs_end());
        // Only is_end "0" keeps paging on.
        hasMore = "0".equals(responseMembers.getIs_end()) ? true : false;
        // An empty page stops paging even when is_end was "0".
        if (formData.getList().size() > 0) {
            responseMembers.getList().addAll(formData.getList());
        } else {
            hasMore = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Attaches a click handler that flips the checked flag of the member at position and redraws.
     * The flag is read through the list at click time rather than through mContent, and the
     * checkbox argument is not used.
     */
    private void setBoxChecked(View view, final CheckBox contact_cb_pick, final APJoinMemberInfo mContent,
            final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean checked = responseMembers.getList().get(position).getIsChecked();
                responseMembers.getList().get(position).setIsChecked(!checked.booleanValue());
                notifyDataSetChanged();
            }
        });
    }

    public List<APJoinMemberInfo> getCheckedList() {

        // Builds a new list, in display order, of the members whose flag is true; an empty result
        // means none are checked.
        List<APJoinMemberInfo> checkList = new ArrayList<APJoinMemberInfo>();
        for (APJoinMemberInfo contactInfo : responseMembers.getList()) {
            if (contactInfo.getIsChecked()) {
                checkList.add(contactInfo);
            }
        }

        return checkList;
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestError(String errorCode, String errorMessage) {
        // Reverts the increment from onLoading so the failed page is fetched again.
        page--;
    }

    @Override
    public void onRequestLoading(long current, long total) {

    }

    @Override
    public void onCancel() {

    }
}
