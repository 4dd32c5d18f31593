/*
 * Shows a fixed empty-state screen: exec fills the layout's EmptyBackground with an image and a
 * no-associations message, with no data fetch and no click handlers. The remaining overrides set
 * up a title bar with a back arrow and a title, and turn sliding and the bottom bar off.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yx.association.R;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.view.EmptyBackground;

/**
 * 协会互通
 */
public class FragmentCommunityInteract extends BaseFragment {
    private static final String LOG_TAG = "FragmentCommunityInteract";
    /**
     * The only view this fragment looks up; it is set in initViews and must be set before exec
     * calls init on it.
     */
    private EmptyBackground empty_interact;//协会互通为空背景

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.layout_community_interact);
        return getContentView();
    }


    @Override
    void initViews() {
        empty_interact = (EmptyBackground) findViewById(R.id.empty_interact);

    }


    @Override
    void initEvents() {
    }

    @Override
    public void exec() {
        // The message is fixed here and never replaced, since nothing loads data for this screen.
        empty_interact.init(R.drawable.no_info_icon, "暂无可以互通协会");
    }

    /**
     * *********************************************************获取TitleBar设置*********************************************************
     */
    @Override
    public Action[] getActions() {
        return new Action[]{new ActionLeftArrow()};
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public String getTitle() {
        return "协会互通";
    }

    @Override
    public boolean showActionButton() {
        return false;
    }

    @Override
    public boolean showTitle() {
        return true;
    }

    @Override
    public View.OnClickListener getActionButtonOnclickListener() {
        return null;
    }

    @Override
    public boolean isRoot() {
        return false;
    }

    @Override
    public boolean isSingleton() {
        return false;
    }

    @Override
    public boolean showBottomBar() {
        return false;
    }

    @Override
    public boolean getSlidable() {
        // Unlike the dynamic screen, this fragment cannot be slid.
        return false;
    }
}
