/*
 * Draws the image clipped to a rounded rectangle covering the whole view; the radius is read from
 * resources and the path is rebuilt on each draw, so it follows size changes.
 */
package com.yx.association.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yx.association.R;

/**
 * 圆角图片（头像、协会标志、相册封面）。
 */
public class RoundImageView extends ImageView {

	private Path clip = new Path();
	private RectF bounds = new RectF();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path and rectangle are reused fields, so each draw resets them instead of allocating
		// new ones.
		float radius = getResources().getDimension(R.dimen.round_image_radius);
		bounds.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		// save and restore limit the clip to the image drawn by super.onDraw.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
