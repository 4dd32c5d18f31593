/*
 * A vertical, centred, clickable layout that inflates its image and text into itself; the setters
 * pass straight to those children, so init must run in each constructor before any setter.
 */
package com.yx.association.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.association.R;

/**
 * 上图下文的按钮。
 */
public class ImageTextButton extends LinearLayout {

	private ImageView image;
	private TextView text;

	public ImageTextButton(Context context) {
		super(context);
		init();
	}

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setClickable(true);
		// Inflating with this as the root adds the layout's views as children of this
		// LinearLayout, so findViewById below finds them there.
		inflate(getContext(), R.layout.image_text_button, this);
		image = (ImageView) findViewById(R.id.image_text_button_image);
		text = (TextView) findViewById(R.id.image_text_button_text);
	}

	public void setImageResource(int resId) {
		image.setImageResource(resId);
	}

	public void setText(String s) {
		text.setText(s);
	}

	public void setTextColor(int color) {
		text.setTextColor(color);
	}
}
