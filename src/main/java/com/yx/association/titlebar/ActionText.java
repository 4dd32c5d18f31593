/*
 * A title-bar item whose view is a single TextView, with a setter for its text.
 */
package com.yx.association.titlebar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.fragment.BaseFragment;

public class ActionText extends BaseAction {
	private TextView view;

	public ActionText() {

	}

	@Override
	public int getViewRsc() {
		return -1;
	}

	@Override
	View generateView(BaseFragment fragment, LayoutInflater inflater) {
		 
		view = (TextView) inflater.inflate(R.layout.layout_title_action_text, null);
		return view;
	}

	public TextView getView() {
		return view;
	}

	/**
	 * Must only be called after getView(fragment, inflater) has built the view, because view is
	 * not null-checked.
	 */
	public void setTextDetail(String content) {
		view.setText(content);
	}

}
