/*
 * Contract for one title-bar item: its weight, a view built for a fragment, a resource value and a
 * touch callback.
 */
package com.yx.association.titlebar;

import android.view.LayoutInflater;
import android.view.View;

import com.yx.association.fragment.BaseFragment;

public interface Action {
	int getWeight();
	View getView(BaseFragment fragment, LayoutInflater inflater);
	int getViewRsc();
	void onActionTouched();
}
