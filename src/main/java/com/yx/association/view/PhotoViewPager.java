/*
 * A ViewPager whose touch interception swallows an IllegalArgumentException from the superclass
 * and treats that event as not intercepted.
 */
package com.yx.association.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 浏览大图的ViewPager。放大的PhotoView能继续拖动时（canScrollHorizontally）不翻页。
 * 两指缩放时手指抬起的顺序会让ViewPager在拦截触摸时抛出IllegalArgumentException
 * （pointerIndex out of range），这里忽略它，这次触摸不被拦截。
 */
public class PhotoViewPager extends ViewPager {

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the event with the child view, so a zoomed photo keeps the
			// gesture.
			return false;
		}
	}
}
