package com.yx.association.view.district.widget;

/**
 * 滚轮数据接口
 */
public interface WheelAdapter {
    /**
     * 获取条目总数
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * 通过索引获取条目数据
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);

    /**
     * 获取条目最大长度，即最长字符串的条目数
     *
     * @return the maximum length of wheel item text
     */
    int getMaximumLength();
}
