/*
 * Base adapter whose getView leaves row creation and reuse to the ViewHolder class. It then hands
 * that row to the subclass's convert, together with the item at that position.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yx.association.util.ViewHolder;

import java.util.List;

/**
 * 通用的Adapter：子类只需在convert中填充一行，行视图由ViewHolder按itemLayoutId创建并复用
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	/**
	 * Final, so every row of one adapter uses the same layout.
	 */
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ViewHolder.get receives the recycled view, the parent and the layout id; the row
		// returned below is the holder's view, which is not necessarily convertView.
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	/**
	 * 填充一行的数据
	 */
	public abstract void convert(ViewHolder helper, T item);
}
