/*
 * Base for lists that load further pages over the network. Subclasses report how many rows they
 * hold and whether another page exists, and bind their own item layout. While more pages exist and
 * data is present, one extra row follows the data. Drawing that row shows a shared loading view
 * and calls onLoading, where the subclass starts its request. Once the subclass appends results
 * and redraws, the loading row moves down or disappears.
 */
package com.yx.association.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.yx.association.R;

/**
 * 网络加载数据的Adapter
 */
public abstract class BaseLoadAdapter extends BaseAdapter {

    /**
     * A single loading view, inflated lazily and returned for every load-more row.
     */
    private LinearLayout mLoadingView;

    @Override
    public int getCount() {
        // With 20 loaded rows and another page, the count is 21 and position 20 is the load-more
        // row; an empty list gets no extra row.
        int size = getDataSize();
        if (hasNextPage() && size > 0) {
            size += 1;
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The load-more row is no item: a tap or long press on it does nothing. */
    @Override
    public boolean isEnabled(int position) {
        return position < getDataSize();
    }

    public abstract boolean hasNextPage();

    public abstract int getDataSize();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position getDataSize is the load-more row, so onLoading fires again each time that row
        // is drawn.
        if (position == getDataSize()) {// 如果到加载更多
            if (hasNextPage()) {// 有下一页，才显示加载更多
                if (mLoadingView == null) {
                    mLoadingView = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.yx_list_loading, null);
                }
                if (position == 0) {
                    mLoadingView.setVisibility(View.GONE);
                } else {
                    onLoading();
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            }
            return mLoadingView;
        } else {
            // A recycled view with the id list_loading is not an item row, so a fresh item layout
            // is inflated instead of binding data into it.
            if (convertView == null || convertView.getId() == R.id.list_loading) {
                convertView = View.inflate(parent.getContext(), getConvertViewRsc(), null);
            }
            setDataToConvertView(position, convertView, parent);
        }
        return convertView;
    }

    /**
     * 当到加载更多时，立即回调，此处进行异步请求
     */
    public abstract void onLoading();

    /**
     * 获取填充convertView的单个ListItem的資源
     *
     * @return convertView's resource id
     */
    public abstract int getConvertViewRsc();

    /**
     * 填充convertView的單個ListItem数据
     *
     * @param position    ListItem的position
     * @param convertView convertView
     * @param parent      parent
     */
    public abstract void setDataToConvertView(int position, View convertView, ViewGroup parent);

}
