package com.yx.association.view.district.widget;

/**
 * 滚轮变化通知接口
 */
public interface OnWheelChangedListener {

    /**
     * 调用滚轮变化通知接口
     *
     * @param wheel    滚轮wheel
     * @param oldValue 开始的值
     * @param newValue 最终的值
     * @param flag     标识(用于区分哪个wheel变化）
     */
    void onChanged(WheelView wheel, int oldValue, int newValue, int flag);
}
