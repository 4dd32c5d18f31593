/*
 * Converts density-independent sizes to pixels using the display metrics of the given context.
 */
package com.yx.association.util;

import android.content.Context;

/**
 * dp/sp 到 px 的换算
 */
public class DisplayUtils {

	public static int dip2px(Context context, int dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest. For example, 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5 px, where plain truncation would give 4.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int sp2px(Context context, int spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
