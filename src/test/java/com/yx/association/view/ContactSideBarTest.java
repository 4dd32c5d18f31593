/*
 * Checks that ContactSideBar turns a touch's y position into one of its letter rows and reports
 * each newly touched letter to the listener only once. It shows the current letter in the attached
 * TextView while the finger is down and hides it on release.
 */
package com.yx.association.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactSideBarTest {

	@Test
	public void touchGivesTheLetterUnderTheFingerAndShowsIt() {
		Application app = RuntimeEnvironment.getApplication();
		ContactSideBar bar = new ContactSideBar(app);
		TextView dialog = new TextView(app);
		bar.setTextView(dialog);
		final List<String> letters = new ArrayList<String>();
		bar.setOnTouchingLetterChangedListener(new ContactSideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				letters.add(s);
			}
		});
		// 28 rows of 10 px: "☆", A..Z, "#".
		bar.layout(0, 0, 20, 280);
		// y 15 lies in row 15 / 10 = 1, the second row, which is "A".
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 15, 0));
		// y 18 is still row 1, so no second "A" is reported; the list ends as [A, #].
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 18, 0));
		// y 275 gives row 27, the last one, "#".
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 275, 0));
		assertEquals("#", dialog.getText().toString());
		assertEquals(View.VISIBLE, dialog.getVisibility());
		// Release reports no new letter and hides the dialog as INVISIBLE, not GONE.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, 275, 0));
		assertEquals("[A, #]", letters.toString());
		assertEquals(View.INVISIBLE, dialog.getVisibility());
	}
}
