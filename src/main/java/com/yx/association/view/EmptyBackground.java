/*
 * Empty-list placeholder that inflates list_empty into itself, holding an image, a main text line
 * and a second tip line that stays as the layout sets it until showSecondTip. Callers must run
 * init before any setter, because init is where the child views get looked up.
 */
package com.yx.association.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.association.R;

public class EmptyBackground extends LinearLayout {
	
	private ImageView iv;
	private TextView tv,tv_tip;

	public EmptyBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.list_empty, this);
	}

	public EmptyBackground(Context context) {
		super(context);
		inflate(getContext(), R.layout.list_empty, this);
	}
	
	/**
	 * Binds the three child views, then fills in the image and text and centres the content.
	 * Calling setImg, setText, setFirstTextSize or showSecondTip before this fails on the
	 * still-null fields.
	 */
	public void init(int imgResId,String text){
		View.inflate(getContext(), R.layout.list_empty, null);
		this.iv = (ImageView)findViewById(R.id.iv);
		this.tv = (TextView)findViewById(R.id.tv);
		tv_tip=(TextView)findViewById(R.id.tv_tip);
		setImg(imgResId);
		setText(text);
		this.setGravity(Gravity.CENTER);
	}
	public void showSecondTip() {
		tv_tip.setVisibility(View.VISIBLE);
	}
	public void setImg(int imgResId){
		this.iv.setImageResource(imgResId);
	}
	public void setText(String text){
		this.tv.setText(text);
	}
	public void setFirstTextSize(int textSize){
		this.tv.setTextSize(textSize);
	}
}
