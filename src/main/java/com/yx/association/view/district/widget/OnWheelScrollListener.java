package com.yx.association.view.district.widget;

/**
 * 滚动事件监听
 */
public interface OnWheelScrollListener {

    /**
     * 滑动启动时调用
     *
     * @param wheel 滚轮
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束时调用
     *
     * @param wheel 滚轮
     */
    void onScrollingFinished(WheelView wheel);
}
