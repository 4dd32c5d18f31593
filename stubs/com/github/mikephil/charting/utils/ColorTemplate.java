/*
 * Stand-in for MPAndroidChart's colour templates (its chart renderer isn't in this build): the
 * slice colours of the charge bill chart, in the order of its series (association fee, activities,
 * projects, other).
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

	public static final int[] CHARGEBILL_COLORS = {
			Color.rgb(74, 144, 226), Color.rgb(245, 166, 35),
			Color.rgb(126, 200, 80), Color.rgb(170, 120, 210)
	};
}
