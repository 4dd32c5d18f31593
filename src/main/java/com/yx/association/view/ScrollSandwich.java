/*
 * Extends ScrollView so that it snaps to one of two resting offsets, the top or a middle offset
 * set by setPageSize, and tells a listener which one it is in. Touch events go first to a
 * GestureDetector, whose fling handler picks a snap target from the fling direction and the
 * current offset. When no fling is handled, lifting the finger snaps by position or schedules a
 * recheck that waits until scrolling and touching have ended. isOnScroll covers the 200 ms delay
 * before a snap starts, and touches during it go straight to the ScrollView.
 */
package com.yx.association.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.yx.association.log.LogUtils;

public class ScrollSandwich extends ScrollView {

	public interface OnScrollTopListener {

		void onScrollTop();
		void onScrollMiddle();
	}

	/**
	 * middlePostion stays 0 until setPageSize is called, even though the page sizes have defaults.
	 */
	int mPageSize = 2000;
	int mPageTailSize = 10;
	int middlePostion = 0;
	private OnScrollTopListener onScrollTopListener;

	public void setOnScrollTopListener(
			OnScrollTopListener onScrollTopListener) {
		this.onScrollTopListener = onScrollTopListener;
	}

	public void setPageSize(final int pageSize, final int pageTailSize) {
		mPageSize = pageSize;
		mPageTailSize = pageTailSize;
		// Example: pageSize 2000 and tail 10 give a middle offset of 1990, so offsets below 497 (a
		// quarter of it) snap to the top.
		middlePostion = mPageSize - mPageTailSize;
	}

	public ScrollSandwich(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	Handler handler = new Handler();
	
	boolean isOnScroll = false;
	boolean isOnTouch = false;

	public synchronized void scrollToMiddle() {
		isOnScroll = true;
		scrollTo(0, middlePostion);
		isOnScroll = false;
	}

	public synchronized void smoothScrollToMiddle() {
		isOnScroll = true;
		// The scroll starts after 200 ms. The flag is cleared as soon as smoothScrollTo has been
		// called, while its animation may still be running.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				smoothScrollTo(0, middlePostion);
				if (onScrollTopListener != null) {
					onScrollTopListener.onScrollMiddle();
				}
				isOnScroll = false;
			}
		}, 200);
	}

	public synchronized void smoothScrollToTop() {
		isOnScroll = true;
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				smoothScrollTo(0, 0);
				if (onScrollTopListener != null) {
					onScrollTopListener.onScrollTop();
				}
				isOnScroll = false;
			}
		}, 200);
	}

	GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Reports the zone while the finger drags; returning false lets the ScrollView scroll
			// normally.
			if (!isOnScroll) {
				int local = getScrollY();
				if (local >= middlePostion) {
					if (onScrollTopListener != null) {
						onScrollTopListener.onScrollMiddle();
					}
				} else {
					if (onScrollTopListener != null) {
						onScrollTopListener.onScrollTop();
					}
				}
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			LogUtils.d("FLING", "FLING-----");
			if (!isOnScroll) {
				int local = getScrollY();
				// A negative velocity near the top snaps to the middle. A positive velocity with
				// the offset at most the middle returns to the top, and between the middle and
				// pageSize it snaps back to the middle. Example with a middle of 1990: a positive
				// fling at 2500 snaps to 1990.
				if (velocityY < 0 && (local < middlePostion / 4)) {
					LogUtils.d("FLING", "FLING1-----");
					smoothScrollToMiddle();
					return true;
				} else if (velocityY > 0 && (local <= middlePostion)) {
					LogUtils.d("FLING", "FLING2-----");
					smoothScrollToTop();
					return true;
				} else if (velocityY > 0 && (local > middlePostion)
						&& (local <= mPageSize)) {
					LogUtils.d("FLING", "FLING3-----");
					smoothScrollToMiddle();
					return true;
				}
			}
			return false;
		}
	};

	GestureDetector mGestureDetector = new GestureDetector(getContext(),
			onGestureListener);

	public boolean onTouchEvent(MotionEvent ev) {
		isOnTouch = true;
		if (isOnScroll) {
			isOnTouch = false;
			return super.onTouchEvent(ev);
		}
		// True only for a fling that onFling handles, since every other callback returns false.
		if (mGestureDetector != null && mGestureDetector.onTouchEvent(ev)) {
			isOnTouch = false;
			return true;
		} else {
			LogUtils.d("FLING", "TOUCH-----");
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				int local = getScrollY();
				if (local < middlePostion / 4) {
					LogUtils.d("FLING", "TOUCH1-----");
					smoothScrollToTop();
					isOnTouch = false;
					return true;
				} else if (local < middlePostion && local >= middlePostion / 4) {
					LogUtils.d("FLING", "TOUCH2-----");
					smoothScrollToMiddle();
					isOnTouch = false;
					return true;
				}
				// Offsets at or past the middle are not snapped now. The recheck retries every 200
				// ms while a snap or touch is in progress, then snaps if the scroll has settled
				// back into a snapping zone.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (isOnScroll || isOnTouch) {
							handler.postDelayed(this, 200);
						} else {
							int local = getScrollY();
							if (local < middlePostion / 4) {
								LogUtils.d("FLING", "check1-----");
								smoothScrollToTop();
							} else if (local < middlePostion && local >= middlePostion / 4) {
								LogUtils.d("FLING", "check2-----");
								smoothScrollToMiddle();
							}
						}
					}
				}, 200);
			}
			isOnTouch = false;
			return super.onTouchEvent(ev);
		}
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
}
