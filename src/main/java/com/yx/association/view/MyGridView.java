/*
 * Measures to the full height of its rows so an outer scroll view does the scrolling, and offers
 * touches that land on empty space to a listener before the grid handles them.
 */
package com.yx.association.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 不滚动的GridView：放在ScrollView中时展开显示全部条目。触摸到没有条目的空白处时通知监听。
 */
public class MyGridView extends GridView {

	public interface OnTouchInvalidPositionListener {
		/**
		 * @param motionEvent the touch's action (MotionEvent.ACTION_DOWN, ...)
		 * @return true if the touch is consumed here and the grid does not handle it
		 */
		boolean onTouchInvalidPosition(int motionEvent);
	}

	private OnTouchInvalidPositionListener touchInvalidPositionListener;

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
		touchInvalidPositionListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height limit is large enough that the grid lays out every row instead of a scrolling
		// window.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The listener is asked only when the point maps to no item, for example beside the last
		// item in a short final row; if it returns true, the grid never sees that event. Each
		// event is checked on its own, so one gesture can pass between items and empty space.
		if (touchInvalidPositionListener != null
				&& pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION
				&& touchInvalidPositionListener.onTouchInvalidPosition(ev.getActionMasked())) {
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
