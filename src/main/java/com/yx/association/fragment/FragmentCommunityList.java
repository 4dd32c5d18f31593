/*
 * Shows community interconnection records in three tabs, fetching each tab's list from the server
 * by a type number. exec sets the three tab captions in code and loads type 1. onClick marks one
 * tab as selected and loads type 1, 2 or 3. setCommunitiesData sends a new request on each call
 * and shows a shared loading dialog while it runs. On success it shows the empty background or
 * builds a new adapter and item-click handler tied to that response, and on failure it shows the
 * empty background.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.adapter.AdapterLoadingCommunityList;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.ResponseCommunityList;
import com.yx.association.bean.UserCommunity;
import com.yx.association.bean.UserInfo;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetCommunityWaitting;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.MyLoading;

/**
 * <p>描述：互通列表界面</p>
 */
public class FragmentCommunityList extends BaseFragment implements View.OnClickListener {

    /**
     * Hidden whenever a response has no rows or fails, so after any response only one of this list
     * and mEmpty is visible.
     */
    @InjectView(id = R.id.lv_community)
    private ListView mListView;

    /**
     * The fl_, tv_ and v_ fields with the same suffix form one tab; onClick sets selection on the
     * frame and text and shows only that tab's v_ indicator.
     */
    @InjectView(id = R.id.fl_all_member)
    private View fl_all_member;
    @InjectView(id = R.id.fl_exit_member)
    private View fl_exit_member;
    @InjectView(id = R.id.fl_expiring_member)
    private View fl_expiring_member;
    @InjectView(id = R.id.tv_all)
    private TextView tv_all;
    @InjectView(id = R.id.tv_exit)
    private TextView tv_exit;
    @InjectView(id = R.id.tv_expiring)
    private TextView tv_expiring;
    @InjectView(id = R.id.v_all)
    private View v_all;
    @InjectView(id = R.id.v_exit)
    private View v_exit;
    @InjectView(id = R.id.v_expiring)
    private View v_expiring;
    @InjectView(id = R.id.v_empty)
    private EmptyBackground mEmpty;    // 空view
    /**
     * Replaced on each successful fetch; it is built from the response, the tab type and the
     * protocol instance that made the request.
     */
    AdapterLoadingCommunityList adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setContentView(R.layout.layout_community_listview);
        return getContentView();
    }

    @Override
    void initViews() {
        // Initial placeholder only; each empty or failed response sets the empty view's icon and
        // text again.
        mEmpty.init(R.drawable.no_info_icon, "暂无协会相关信息！");
    }

    @Override
    void initEvents() {
        fl_all_member.setOnClickListener(this);
        fl_exit_member.setOnClickListener(this);
        fl_expiring_member.setOnClickListener(this);
    }

    @Override
    public void exec() {
        // Type 1, loaded below, belongs to the first tab, whose caption is set here to 待处理.
        tv_all.setText("待处理");
        tv_exit.setText("已互通");
        tv_expiring.setText("未互通");
        setCommunitiesData(1);
    }

    @Override
    public Action[] getActions() {
        ActionText mActionText = new ActionText();
        mActionText.setWeight(1);
        return new Action[]{new ActionLeftArrow(), mActionText};
    }

    @Override
    public String getTitle() {
        return "互通管理";
    }

    @Override
    public boolean showTitle() {
        return true;
    }

    @Override
    public void onFragmentResume() {

    }

    /**
     * fl_all_member loads type 1, fl_exit_member type 2 and fl_expiring_member type 3. Each branch
     * sets all six selection flags and all three indicator visibilities, so it does not depend on
     * which tab was selected before.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_all_member:
                fl_all_member.setSelected(true);
                tv_all.setSelected(true);
                fl_exit_member.setSelected(false);
                tv_exit.setSelected(false);
                fl_expiring_member.setSelected(false);
                tv_expiring.setSelected(false);
                v_all.setVisibility(View.VISIBLE);
                v_exit.setVisibility(View.GONE);
                v_expiring.setVisibility(View.GONE);
                setCommunitiesData(1);
                break;
            case R.id.fl_exit_member:
                fl_all_member.setSelected(false);
                tv_all.setSelected(false);
                fl_exit_member.setSelected(true);
                tv_exit.setSelected(true);
                fl_expiring_member.setSelected(false);
                tv_expiring.setSelected(false);
                v_all.setVisibility(View.GONE);
                v_exit.setVisibility(View.VISIBLE);
                v_expiring.setVisibility(View.GONE);
                setCommunitiesData(2);
                break;
            case R.id.fl_expiring_member:
                fl_all_member.setSelected(false);
                tv_all.setSelected(false);
                fl_exit_member.setSelected(false);
                tv_exit.setSelected(false);
                fl_expiring_member.setSelected(true);
                tv_expiring.setSelected(true);
                v_all.setVisibility(View.GONE);
                v_exit.setVisibility(View.GONE);
                v_expiring.setVisibility(View.VISIBLE);
                setCommunitiesData(3);
                break;
        }
    }

    /**
     * type is the tab number 1 to 3. It is passed to the request and to the adapter, and it is
     * final because the anonymous callbacks read it after this method returns. A new protocol
     * object is made on each call and also handed to the adapter.
     */
    private void setCommunitiesData(final int type) {
        final ProtocolGetCommunityWaitting pGet = new ProtocolGetCommunityWaitting(mContainer);
        pGet.fetch(type, "1", new BaseProtocol.RequestCallBack<ResponseCommunityList>() {
            @Override
            public void onRequestStart() {
                // Every callback calls MyLoading.getDialog(mContainer), so show and dismiss act on
                // the dialog obtained for this container.
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestLoading(long current, long total) {
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestSuccess(final ResponseCommunityList formData, String successMessage) {
                MyLoading.getDialog(mContainer).dismiss();
                // A null list and an empty list are handled the same way. The empty view covers
                // the list and no new adapter is made, so any earlier adapter stays on the hidden
                // ListView.
                if (formData.getList() == null || formData.getList().size() == 0) {
                    mEmpty.init(R.drawable.no_info_icon, "暂无相关数据");
                    mEmpty.setVisibility(View.VISIBLE);
                    mEmpty.setFirstTextSize(16);
                    mListView.setVisibility(View.GONE);
                    return;
                }
                mEmpty.setVisibility(View.GONE);
                // The last argument is true only when getIs_end() equals "0"; null or any other
                // value gives false.
                adapter = new AdapterLoadingCommunityList(mContainer, type, formData, pGet, "0".equals(formData.getIs_end()));
                mListView.setAdapter(adapter);
                mListView.setVisibility(View.VISIBLE);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        // Rows open a detail screen only when the current member's type is "1";
                        // otherwise a click does nothing. pos indexes formData.getList() directly.
                        // The tab type maps to the second constructor argument: 1 gives 2, 2 gives
                        // 0, 3 gives 1. Example: tapping row 0 on the 已互通 tab (type 2) opens
                        // FragmentGroupIntroduction with row 0's cid and 0.
                        if (UserInfo.getInstance().getMember().getMember_type().equals("1")) {
                            if (type == 1) {
                                addFragment(new FragmentGroupIntroduction(formData.getList().get(pos).getCid(), 2));
                            } else if (type == 2) {
                                addFragment(new FragmentGroupIntroduction(formData.getList().get(pos).getCid(), 0));
                            } else if (type == 3) {
                                addFragment(new FragmentGroupIntroduction(formData.getList().get(pos).getCid(), 1));
                            }
                        }
                    }
                });
            }

            @Override
            public void onRequestError(String errorCode, String errorMessage) {
                MyLoading.getDialog(mContainer).dismiss();
                // Uses a different icon from the empty-list case, with the same text and layout.
                // The earlier adapter also stays in place.
                mEmpty.init(R.drawable.image_member_empty, "暂无相关数据");
                mEmpty.setVisibility(View.VISIBLE);
                mEmpty.setFirstTextSize(16);
                mListView.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                // Cancelling only closes the dialog; the list and the empty view keep their
                // current state.
                MyLoading.getDialog(mContainer).dismiss();
            }
        });
    }
}
