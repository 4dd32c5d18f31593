/*
 * A title-bar item whose whole view is a single TextView inflated from a layout. getView() returns
 * that TextView, and it stays null until getView(fragment, inflater) has built it.
 */
package com.yx.association.titlebar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.fragment.BaseFragment;

public class ActionConfirmText extends BaseAction {
	private static final String LOG_TAG = "ActionCommitText";

	private TextView setImage;

	public ActionConfirmText() {
	}

	@Override
	public int getViewRsc() {
		return -1;
	}

	public TextView getView() {
		return setImage;
	}

	@Override
	View generateView(BaseFragment fragment, LayoutInflater inflater) {

		// The layout root must be a TextView because the inflated root is cast directly. With a
		// null parent, no parent layout params are applied.
		setImage = (TextView) inflater.inflate(R.layout.layout_title_action_chat_setting, null);
		return setImage;
	}
}
