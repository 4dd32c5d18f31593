/*
 * A left-side title-bar item that is a single inflated TextView, with a setter for its text.
 */
package com.yx.association.titlebar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.fragment.BaseFragment;

public class ActionTextLeft extends BaseAction {
	private static final String LOG_TAG = "ActionCommitText";

	private TextView mTextLeft;

	public ActionTextLeft() {
	}

	@Override
	public int getViewRsc() {
		return -1;
	}

	/**
	 * Requires the view to be built first, since mTextLeft is only assigned in generateView.
	 */
	public void setLeftText(String content) {
		mTextLeft.setText(content);
	}

	public TextView getView() {
		return mTextLeft;
	}

	@Override
	View generateView(BaseFragment fragment, LayoutInflater inflater) {

		mTextLeft = (TextView) inflater.inflate(R.layout.layout_title_action_left_text, null);
		return mTextLeft;
	}
}
