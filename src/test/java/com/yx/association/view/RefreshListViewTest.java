/*
 * Checks that RefreshListView calls its IOnRefreshListener only when a downward drag brings the
 * whole header into view. It then calls it no more until onRefreshComplete ends the running
 * refresh.
 */
package com.yx.association.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshListViewTest {

	/**
	 * Counts OnRefresh calls across every pull of the test.
	 */
	private int refreshes;

	/**
	 * A straight vertical drag at x 50 from y 10 down by distance px, released where it ends.
	 */
	private void pull(RefreshListView list, float distance) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 50, 10 + distance, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 50, 10 + distance, 0));
	}

	@Test
	public void onlyAPullPastTheHeaderRefreshes() {
		RefreshListView list = new RefreshListView(RuntimeEnvironment.getApplication());
		list.setOnRefreshListener(new RefreshListView.IOnRefreshListener() {
			@Override
			public void OnRefresh() {
				refreshes++;
			}
		});
		int header = list.getResources().getDimensionPixelSize(
				com.yx.association.R.dimen.refresh_header_height);
		// The header follows the finger at half its speed.
		pull(list, header);
		assertEquals(0, refreshes);
		// A drag of header * 2 + 10 moves the header by header + 5, past its full height.
		pull(list, header * 2 + 10);
		assertEquals(1, refreshes);
		// A second pull while the first refresh is still running starts no other.
		pull(list, header * 2 + 10);
		assertEquals(1, refreshes);
		list.onRefreshComplete();
		// After onRefreshComplete the same pull refreshes again, so the count goes from 1 to 2.
		pull(list, header * 2 + 10);
		assertEquals(2, refreshes);
	}
}
