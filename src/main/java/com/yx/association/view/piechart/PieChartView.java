package com.yx.association.view.piechart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 饼图视图；条目选择通过 OnPieChartItemSelectedLinstener 回调。
 */
public class PieChartView extends View {

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
