/*
 * ScrollView that reports each scroll change to one optional listener, passing only the new and
 * old vertical offsets, before the platform handles the change.
 */
package com.yx.association.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MenuTabScrollView extends ScrollView{
	

	public MenuTabScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private OnScrollChangedListener listner;
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if(listner!=null){
			listner.onScrollChanged(t,oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
	/**
	 * Replaces any earlier listener; passing null turns reporting off.
	 */
	public void setOnScrollChangedListener(OnScrollChangedListener listener){
		listner=listener;
	}
	public interface OnScrollChangedListener{
		void onScrollChanged(int t,int oldt);
	}
	
	
}
