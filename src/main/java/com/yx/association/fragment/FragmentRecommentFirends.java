/*
 * Shows the friend-recommendation screen: it sets up the invite layout, looks up the phone field
 * and the invite button, and gives the title bar a back arrow and a weighted text action. The
 * remaining overrides turn off the bottom bar, the action button and sliding, and mark the screen
 * as neither root nor singleton. initViews must run before initEvents, because initEvents uses the
 * button that initViews looks up.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.yx.association.R;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;

/**
 * 推荐好友
 * 
 */
public class FragmentRecommentFirends extends BaseFragment{
	private static final String LOG_TAG = FragmentRecommentFirends.class.getSimpleName();
	
	private View recommend_et_phone;
	private Button recommend_btn_invite;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout goes to the base class through setContentView, and the view that
		// getContentView returns is what the framework receives.
		setContentView(R.layout.layout_recommend_friends);
		return getContentView();
	}

	@Override
	void initViews() {
		// The phone field is kept as a plain View with no cast, so no EditText methods can be
		// called on it without a cast.
		recommend_et_phone = findViewById(R.id.recommend_et_phone);
		recommend_btn_invite = (Button) findViewById(R.id.recommend_btn_invite);
	}

	@Override
	void initEvents() {
		// This line throws if initViews has not yet assigned recommend_btn_invite.
		recommend_btn_invite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}

	@Override
	public void exec() {
		
	}

	@Override
	public Action[] getActions() {
		ActionText rightText = new ActionText();
		// Only the right text action gets a weight; the back arrow keeps its default.
		rightText.setWeight(1);
		Action[] actions = new Action[]{new ActionLeftArrow(), rightText};
		return actions;
	}

	@Override
	public String getTitle() {
		return "推荐好友";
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
	public void onFragmentResume() {
		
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
		return false;
	}

}
