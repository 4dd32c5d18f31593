package com.yx.association.view.district.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的数据填充适配
 */
public interface WheelViewAdapter {
    /**
     * 获取条目数量
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * 获取指定条目的view
     * @param index      条目索引.
     * @param cachedView 缓存view或null
     * @param parent     父view，用于比如创建条目diff大小.
     * @return     返回view
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 获取第一个或者最后一个条目的空view
     *
     * @param cachedView 可复用的缓存view
     * @param parent     父view
     *
     * @return the empty item view or null
     */
    View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * 注册一个datasetobserver
     *
     * @param observer the {@link android.database.DataSetObserver} to register
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销一个datasetobserver
     *
     * @param observer the {@link android.database.DataSetObserver} to unregister
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
