/*
 * Member centre screen with two entries. User centre always opens FragmentUserCenter. Community
 * management opens FragmentCommunityManager only when the current member's type parses to a
 * positive integer. Otherwise it shows a one-button notice. The screen is root and singleton,
 * keeps the bottom bar and supplies no title actions.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yx.association.R;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.CommonHelper;
import com.yx.association.log.LogUtils;
import com.yx.association.titlebar.Action;

/**
 * 会员中心
 */
public class FragmentMemberCenter extends BaseFragment {
    private static final String LOG_TAG = "FragmentMemberCenter" ;
    private View communityManage;
    private View userCenter;
    @Override
    public void onFragmentResume() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_member_center);
        return getContentView();
    }

    @Override
    void initViews() {
        // 协会管理
        communityManage = findViewById(R.id.member_center_ll_community_manage);
        // 用户中心
        userCenter = findViewById(R.id.member_center_ll_user_center);
    }

    @Override
    void initEvents() {
        communityManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts at -1 so that any parse failure falls into the denied branch.
                int level = -1;

                // Any exception in the chain is caught, such as a non-numeric type: "abc" leaves
                // level at -1, while "2" yields 2.
                try {
                    level = Integer.parseInt(UserInfo.getInstance().getMember().getMember_type());
                } catch (Exception e) {
                    LogUtils.d(LOG_TAG, "Error by NumberFormat in FragmentMemberCenter !");
                    e.printStackTrace();
                }

                // Only values above zero pass, so "0" and negative types are denied.
                if (level > 0) {
                    addFragment(new FragmentCommunityManager());
                } else {
                    // Both listener methods are empty, so the dialog only informs and no action
                    // follows either button.
                    CommonHelper.createOneButtonDialog(mContainer, "提示", "暂无进入协会管理的权限", new CommonHelper.TwoButtonDialogListenner() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });

        userCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This entry has no permission check, and a new fragment is created on each click.
                addFragment(new FragmentUserCenter());
            }
        });
    }

    @Override
    public void exec() {

    }

    @Override
    public Action[] getActions() {
        return null;
    }

    @Override
    public String getTitle() {
        return "会员中心" ;
    }

    @Override
    public boolean showTitle() {
        return true;
    }

    @Override
    public boolean showActionButton() {
        return false;
    }

    @Override
    public View.OnClickListener getActionButtonOnclickListener() {
        return null;
    }

    @Override
    public boolean isRoot() {
        // Root and singleton with the bottom bar shown, the reverse of the leave-message and map
        // screens.
        return true;
    }

    @Override
    public boolean getSlidable() {
        return false;
    }

    @Override
    public boolean isSingleton() {
        return true;
    }

    @Override
    public boolean showBottomBar() {
        return true;
    }
}
