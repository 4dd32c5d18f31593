/*
 * Checks that SmileUtils.getSmiledText covers an emoji code with exactly one ImageSpan: for "你好"
 * followed by ee_1, the span starts at index 2, after the two characters, and ends at the text's
 * end, and containsKey recognises the code.
 */
package com.yx.association.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Spannable;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmileUtilsTest {

	@Test
	public void emojiCodeBecomesAnImageSpanOverItsText() {
		String text = "你好" + SmileUtils.ee_1;
		Spannable span = SmileUtils.getSmiledText(RuntimeEnvironment.getApplication(), text);
		ImageSpan[] spans = span.getSpans(0, span.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(2, span.getSpanStart(spans[0]));
		assertEquals(text.length(), span.getSpanEnd(spans[0]));
		assertTrue(SmileUtils.containsKey(SmileUtils.ee_1));
	}
}
