/*
 * A title-bar back item. Building its view installs a listener that first lets the fragment handle
 * back itself and otherwise calls the fragment's backward().
 */
package com.yx.association.titlebar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.yx.association.R;
import com.yx.association.fragment.BaseFragment;

public class ActionLeftArrow extends BaseAction {

	public ActionLeftArrow() {
	}

	@Override
	public int getViewRsc() {
		return -1;
	}

	@Override
	View generateView(final BaseFragment fragment, LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.layout_title_action_left_arrow, null);

		LinearLayout leftArrow = (LinearLayout) view.findViewById(R.id.btn_left_arrow);

		// The listener is only set when the view is built, so onActionTouched does nothing before
		// getView(fragment, inflater) has been called.
		setActionListenner(new OnActionListenner() {

			@Override
			public void onAction() {
				// When onBackward() returns true, the fragment has handled the back press and
				// backward() is skipped.
				if (!(fragment.onBackward())) {
					fragment.backward();
				}
			}
		});
		return view;
	}
}
