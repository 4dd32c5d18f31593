/*
 * Callback that a PieChartView caller implements to receive the selected item's index, name,
 * percent and angle values.
 */
package com.yx.association.view.piechart;

/**
 * 条目选择监听回调
 */
public interface OnPieChartItemSelectedLinstener {
	void onPieChartItemSelected(PieChartView pieView,int selectedIndex, String itemName, float percent, float degree,boolean isSeleteFlag, float originChangePercent);
}
