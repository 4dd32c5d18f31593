/*
 * Stand-in for MPAndroidChart's pie data set (its chart renderer isn't in this build): the slices'
 * values and their colours.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
	private final List<Entry> yVals;
	private List<Integer> colors = new ArrayList<Integer>();
	private boolean drawValues = true;

	public PieDataSet(List<Entry> yVals, String label) {
		// Unlike MPAndroidChart, this stub drops the label.
		this.yVals = yVals;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	/** 第 index 块的颜色，颜色不够时循环使用 */
	public int getColor(int index) {
		return colors.get(index % colors.size());
	}

	public void setDrawValues(boolean drawValues) {
		this.drawValues = drawValues;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	public float getYValueSum() {
		float sum = 0;
		for (Entry e : yVals) {
			sum += e.getVal();
		}
		return sum;
	}
}
