/*
 * Shows one bulletin passed in through the constructor: its title, its add time after a "发于 "
 * prefix, its content and, when it has images, a picture grid. The screen has only a back arrow
 * and makes no requests, so everything comes from the BulletinInfo it was given.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.adapter.AdapterDisplayBulletinPictures;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.BulletinInfo;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.view.MyGridView;

/**
 * 类说明：公告信息详情的界面
 */
public class FragmentBulletinDetail extends BaseFragment {

	private AdapterDisplayBulletinPictures mAdapterPicture;
	private static final String LOG_TAG = FragmentBulletinDetail.class.getSimpleName();
	/**
	 * initViews reads these annotated fields, so they must already be bound to their layout views
	 * by the time it runs.
	 */
	@InjectView(id = R.id.gridview)
	private MyGridView mGridview;

	@InjectView(id = R.id.tv_title)
	private TextView tv_title;

	@InjectView(id = R.id.tv_time)
	private TextView tv_time;

	@InjectView(id = R.id.tv_content)
	private TextView tv_content;
	private BulletinInfo mBulletinInfo;

	public FragmentBulletinDetail(BulletinInfo info) {
		this.mBulletinInfo = info;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.fragment_bulletin_detail);
		return getContentView();
	}

	@Override
	public Action[] getActions() {
		ActionText text = new ActionText();
		text.setWeight(1);
		ActionLeftArrow leftArrow = new ActionLeftArrow();
		return new Action[] { leftArrow, text, };
	}

	@Override
	public String getTitle() {
		return "公告详情";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {

	}

	@Override
	void initViews() {
		// With a null bulletin the views keep whatever the layout gives them.
		if (mBulletinInfo != null) {

			tv_title.setText(mBulletinInfo.getTitle());
			tv_time.setText("发于 " + mBulletinInfo.getAdd_time());
			tv_content.setText(mBulletinInfo.getContent());
			// Without images the grid gets no adapter and so shows nothing.
			if (mBulletinInfo.getImages() != null) {
				mAdapterPicture = new AdapterDisplayBulletinPictures(mContainer, mBulletinInfo.getImages());
				mGridview.setAdapter(mAdapterPicture);
			}
		}

	}

	@Override
	void initEvents() {

	}

	@Override
	public void exec() {

	}

}
