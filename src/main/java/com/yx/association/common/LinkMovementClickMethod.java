/*
 * Replaces the default link handling so that a link fires only when the finger lifts before the
 * long-press timeout, timed from the matching down event.
 */
package com.yx.association.common;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 文字中的链接只在短按时打开, 长按留给TextView自己的长按事件
 */
public class LinkMovementClickMethod extends LinkMovementMethod {

	/**
	 * Time of the last down event on a link, read when the next up event arrives.
	 */
	private long downTime;

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		// Moves and cancels keep the default LinkMovementMethod handling.
		if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
			return super.onTouchEvent(widget, buffer, event);
		}
		// Converts the touch point to layout coordinates by removing the padding and adding the
		// scroll.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		Layout layout = widget.getLayout();
		int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
		ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
		if (links.length == 0) {
			Selection.removeSelection(buffer);
			// Returning false lets the TextView handle the touch itself.
			return false;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = System.currentTimeMillis();
			Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
		} else if (System.currentTimeMillis() - downTime < ViewConfiguration.getLongPressTimeout()) {
			links[0].onClick(widget);
		}
		return true;
	}
}
