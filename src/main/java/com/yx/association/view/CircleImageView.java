/*
 * Draws the image clipped to the largest circle centred in the view, rebuilding the clip path on
 * each draw so it follows size changes.
 */
package com.yx.association.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（群组头像）。
 */
public class CircleImageView extends ImageView {

	private Path clip = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		clip.reset();
		// The radius is half the shorter side: a 100×60 view gives a circle of radius 30 centred
		// at (50, 30).
		clip.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
