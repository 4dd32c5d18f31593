/*
 * Shows a paged list of members with avatar, name and job, loading further pages from
 * ProtocolGetMemberAuth into one shared ResponseMemberAuth. onLoading requests the next page of 20
 * with this adapter as the callback. onRequestSuccess appends the rows, sets the flag hasNextPage
 * returns and refreshes the views, and onRequestError steps the page counter back. Avatars go
 * through Universal Image Loader, with a default head image when the address is empty or no bitmap
 * arrives.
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
import com.yx.association.bean.MemberDeletedInfo;
import com.yx.association.bean.ResponseMemberAuth;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetMemberAuth;
import com.yx.association.util.Utils;

/**
 *@Description 设置权限（可选择）
 */
public class AdapterLoadingMemberAuth extends BaseLoadAdapter implements BaseProtocol.RequestCallBack<ResponseMemberAuth> {
    private static final String LOG_TAG = "AdatperLoadingMemberAuth";

    private Context context;
    private ResponseMemberAuth responseMemberAuth;
    private boolean mHaveMore = true;
    /**
     * Starts at 2, so the first load requests page "2" after the rows given to the constructor.
     */
    private int page = 2;
    private int page_num = 20;
    ProtocolGetMemberAuth pGetMemberAuth;

    public AdapterLoadingMemberAuth(Context context, ResponseMemberAuth responseMemberAuth, ProtocolGetMemberAuth pGetMemberAuth, boolean hasMore) {
        this.context = context;
        this.responseMemberAuth = responseMemberAuth;
        this.pGetMemberAuth = pGetMemberAuth;
        mHaveMore = hasMore;
    }

    @Override
    public void onLoading() {
        // Sends the current page and then advances it: "2" goes out and page becomes 3.
        pGetMemberAuth.fetch(String.valueOf(page++), String.valueOf(page_num), this);
    }

    @Override
    public int getConvertViewRsc() {
        return R.layout.adapter_member_auth_item;
    }

    @Override
    public void setDataToConvertView(int position, View view, ViewGroup parent) {
        // Final so the image listener below can set the bitmap on it.
        final ImageView member_auth_user_head = Utils.ViewHolder.get(view, R.id.member_auth_user_head);
        TextView member_auth_user_name = Utils.ViewHolder.get(view, R.id.member_auth_user_name);
        TextView member_auth_user_job = Utils.ViewHolder.get(view, R.id.member_auth_user_job);

        MemberDeletedInfo memberAuth = responseMemberAuth.getList().get(position);

        member_auth_user_name.setText(memberAuth.getRealname());
        member_auth_user_job.setText(memberAuth.getJob());

        // getAvatar must not be null, since equals is called on it.
        if (!memberAuth.getAvatar().equals("")) {
            // The listener acts only on completion; start, failure and cancel leave the view as it
            // is.
            ImageLoader.getInstance().displayImage(memberAuth.getAvatar(), member_auth_user_head, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        member_auth_user_head.setImageBitmap(bitmap);
                    } else {
                        // A completed load with no bitmap falls back to the default head.
                        member_auth_user_head.setImageResource(R.drawable.chat_head_default);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

        } else {
            // Cancels any display still pending for this recycled view, so an earlier row's avatar
            // cannot land on it after the default head is set.
            ImageLoader.getInstance().cancelDisplayTask(member_auth_user_head);
            member_auth_user_head.setImageResource(R.drawable.chat_head_default);
        }
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestLoading(long current, long total) {

    }

    @Override
    public void onRequestSuccess(ResponseMemberAuth formData, String successMessage) {
        responseMemberAuth.setPage(formData.getPage());
        responseMemberAuth.setIs_end(formData.getIs_end());

        // Only an is_end of exactly "0" keeps paging; any other value, null included, stops it.
        mHaveMore = "0".equals(responseMemberAuth.getIs_end());

        if (formData.getList().size() > 0) {
            responseMemberAuth.getList().addAll(formData.getList());
        } else {
            // An empty page also stops paging, whatever is_end says.
            mHaveMore = false;
        }
        // Refreshes the views so the appended rows get bound.
        notifyDataSetChanged();
    }

    @Override
    public void onRequestError(String errorCode, String errorMessage) {
        // The failed page is requested again on the next load.
        page--;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public int getDataSize() {
        return responseMemberAuth.getList().size();
    }

    @Override
    public boolean hasNextPage() {
        return mHaveMore;
    }
}
