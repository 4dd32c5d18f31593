/*
 * Callback reporting which item index of a WheelView was clicked.
 */
package com.yx.association.view.district.widget;

/**
 * 滚轮点击事件监听(点击item)
 */
public interface OnWheelClickedListener {

    void onItemClicked(WheelView wheel, int itemIndex);
}
