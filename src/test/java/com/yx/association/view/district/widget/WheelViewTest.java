/*
 * Checks that a slow drag on a WheelView settles on the item it points to and reports it through
 * OnWheelChangedListener, and that a drag past the end stops at the last item. The wheel is placed
 * in a FrameLayout and given five visible items and a five-string adapter. It is measured 200 px
 * wide with unbounded height and laid out, so the test takes a fifth of its height as one row.
 */
package com.yx.association.view.district.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.yx.association.view.district.widget.adapters.ArrayWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

	/**
	 * Holds the item from the latest onChanged; -1 means no change was reported.
	 */
	private int chosen = -1;

	@Test
	public void draggingTwoRowsUpChoosesTheSecondNextItem() {
		Application app = RuntimeEnvironment.getApplication();
		WheelView wheel = new WheelView(app);
		new FrameLayout(app).addView(wheel);
		wheel.setVisibleItems(5);
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int item, int oldItem, int flag) {
				chosen = item;
			}
		});
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(app, new String[] { "a", "b", "c", "d", "e" }));
		wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
		// Integer division; a measured height of 250 would give rows of 50 px.
		int row = wheel.getMeasuredHeight() / 5;
		// Drags start at the wheel's vertical middle.
		float y = wheel.getMeasuredHeight() / 2f;
		// Slow moves, so the release is no fling.
		wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
		wheel.onTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 100, y - row, 0));
		// Dragging up brings later items in; two rows plus 5 px, less than half a row over, is
		// expected to settle two items on, from 0 to 2.
		wheel.onTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_MOVE, 100, y - 2 * row - 5, 0));
		wheel.onTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 100, y - 2 * row - 5, 0));
		// The wheel's current item and the listener's last reported item must agree.
		assertEquals(2, wheel.getCurrentItem());
		assertEquals(2, chosen);
		// The wheel cannot be dragged past its last item.
		wheel.onTouchEvent(MotionEvent.obtain(0, 4000, MotionEvent.ACTION_DOWN, 100, y, 0));
		// Ten rows up from item 2 would point at item 12, but with five items the expected stop is
		// 4, the last.
		wheel.onTouchEvent(MotionEvent.obtain(0, 5000, MotionEvent.ACTION_MOVE, 100, y - 10 * row, 0));
		wheel.onTouchEvent(MotionEvent.obtain(0, 6000, MotionEvent.ACTION_UP, 100, y - 10 * row, 0));
		assertEquals(4, chosen);
	}
}
