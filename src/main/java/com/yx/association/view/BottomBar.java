package com.yx.association.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * 底部导航栏：容器的每个子view是一个tab（首页、通讯录、日程、会员中心）。
 * 点击tab时选中它并通知监听；selectUIOnly只改变选中状态，不通知。
 */
public class BottomBar {

	public interface OnItemSelectedListener {
		void onSelected(int position);
	}

	private ViewGroup container;
	private OnItemSelectedListener listener;

	public BottomBar(ViewGroup container, OnItemSelectedListener listener) {
		this.container = container;
		this.listener = listener;
		for (int i = 0; i < container.getChildCount(); i++) {
			final int position = i;
			// Each child captures its own position, so its index in the container is the position
			// reported.
			container.getChildAt(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectUIOnly(position);
					// The tab is marked before the listener runs, so the listener sees the new
					// selection.
					BottomBar.this.listener.onSelected(position);
				}
			});
		}
		// The first tab starts selected, and the listener is not told.
		selectUIOnly(0);
	}

	/**
	 * Marks the tab at position as selected (its texts take the selected colour) and the others as
	 * not selected.
	 */
	public void selectUIOnly(int position) {
		for (int i = 0; i < container.getChildCount(); i++) {
			container.getChildAt(i).setSelected(i == position);
		}
	}
}
