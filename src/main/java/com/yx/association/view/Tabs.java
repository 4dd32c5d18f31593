package com.yx.association.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 一排tab：init按标题数量填入条目布局。点击另一个tab时旧tab收到OnUnswitch、新tab收到OnSwitch，
 * 再通知OnTabSelect；再次点击已选中的tab只通知OnMulticlickListenner。
 */
public class Tabs extends LinearLayout {

	public interface OnTabSelectedListenner {
		void OnTabSelect(int tabSelected);
	}

	public interface OnMulticlickListenner {
		void OnClick(View view, int item);
	}

	public interface OnItemSwithedListenner {
		/** Called once for each tab as it is built; viewId is its index. */
		void OnInit(View view, int viewId);

		void OnSwitch(View view);

		void OnUnswitch(View view);
	}

	private OnTabSelectedListenner tabSelectedListenner;
	private OnMulticlickListenner multiclickListenner;
	private OnItemSwithedListenner itemListenner;
	/** -1 until a tab is tapped; init resets it. */
	private int selected = -1;

	public Tabs(Context context) {
		super(context);
	}

	public Tabs(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTabSelectedListenner(OnTabSelectedListenner listenner) {
		tabSelectedListenner = listenner;
	}

	public void setMulticlickListenner(OnMulticlickListenner listenner) {
		multiclickListenner = listenner;
	}

	public void setOnItemListenner(OnItemSwithedListenner listenner) {
		itemListenner = listenner;
	}

	/**
	 * 0 lays the tabs out in a row, 1 in a column.
	 */
	public void setOrientationCustom(int orientation) {
		setOrientation(orientation);
	}

	/**
	 * Rebuilds the tabs, one itemLayout per title, none selected.
	 */
	public void init(String[] titles, int itemLayout) {
		removeAllViews();
		selected = -1;
		for (int i = 0; i < titles.length; i++) {
			final int index = i;
			// The item keeps the layout params of its own layout file.
			View item = LayoutInflater.from(getContext()).inflate(itemLayout, this, false);
			addView(item);
			if (itemListenner != null) {
				itemListenner.OnInit(item, i);
			}
			item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					select(index);
				}
			});
		}
	}

	private void select(int index) {
		View item = getChildAt(index);
		if (index == selected) {
			if (multiclickListenner != null) {
				multiclickListenner.OnClick(item, index);
			}
			return;
		}
		if (itemListenner != null) {
			if (selected != -1) {
				itemListenner.OnUnswitch(getChildAt(selected));
			}
			itemListenner.OnSwitch(item);
		}
		selected = index;
		if (tabSelectedListenner != null) {
			tabSelectedListenner.OnTabSelect(index);
		}
	}
}
