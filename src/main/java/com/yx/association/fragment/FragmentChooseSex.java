/*
 * Lets the user pick "男" or "女". initViews marks the current value. Tapping a row moves the mark
 * and, when a chooser was supplied, reports the value to it 300 ms later before going back.
 * Without a chooser, taps only move the mark.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yx.association.R;
import com.yx.association.annotation.InjectView;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;

public class FragmentChooseSex extends BaseFragment {

	private static final String LOG_TAG = "FramentChooseSex";

	/**
	 * Callback that receives "男" or "女" from a row tap.
	 */
	interface OnSexChooser {
		void onChoose(String sex);
	}

	@InjectView(id = R.id.user_sex_iv_man)
	private ImageView user_sex_iv_man;

	@InjectView(id = R.id.user_sex_iv_woman)
	private ImageView user_sex_iv_woman;

	@InjectView(id = R.id.user_sex_ll_man)
	private LinearLayout user_sex_ll_man;

	@InjectView(id = R.id.user_sex_ll_woman)
	private LinearLayout user_sex_ll_woman;

	private String mSex;

	private OnSexChooser mChooser;

	/**
	 * The no-arg form leaves mSex and mChooser null, so nothing is marked at start and taps are
	 * not reported.
	 */
	public FragmentChooseSex() {
	}

	public FragmentChooseSex(String sex, OnSexChooser chooser) {
		mSex = sex;
		mChooser = chooser;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.fragment_choose_sex);
		return getContentView();
	}

	@Override
	public Action[] getActions() {
		ActionText text = new ActionText();
		text.setWeight(1);
		return new Action[] { new ActionLeftArrow(), text };
	}

	@Override
	public String getTitle() {
		return "性别";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	void initViews() {
		// A value other than the two labels leaves both marks as the layout sets them; for
		// example, null passes this check but matches neither label.
		if (!"".equals(mSex)) {
			if ("男".equals(mSex)) {
				user_sex_iv_man.setVisibility(View.VISIBLE);
				user_sex_iv_woman.setVisibility(View.GONE);
			} else if ("女".equals(mSex)) {
				user_sex_iv_woman.setVisibility(View.VISIBLE);
				user_sex_iv_man.setVisibility(View.GONE);
			}
		}
	}

	@Override
	void initEvents() {
		user_sex_ll_man.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				user_sex_iv_man.setVisibility(View.VISIBLE);
				user_sex_iv_woman.setVisibility(View.GONE);

				if (mChooser != null) {
					// The 300 ms delay leaves the moved mark on screen briefly; onChoose runs
					// before backward.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mChooser.onChoose("男");
							backward();
						}
					}, 300);
				}
			}
		});

		user_sex_ll_woman.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				user_sex_iv_woman.setVisibility(View.VISIBLE);
				user_sex_iv_man.setVisibility(View.GONE);

				if (mChooser != null) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mChooser.onChoose("女");
							backward();
						}
					}, 300);
				}
			}
		});
	}

	@Override
	public void exec() {
	}

	@Override
	public void onFragmentResume() {
	}

}
