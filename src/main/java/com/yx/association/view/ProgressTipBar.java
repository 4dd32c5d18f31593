/*
 * Draws a horizontal progress bar with a coloured bubble above it. The bubble shows the progress
 * value and points with a small triangle at the end of the filled part. Setters store progress,
 * max or the display mode and request a redraw, and onDraw recomputes every position from those
 * values in raw pixels.
 */
package com.yx.association.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.yx.association.util.DisplayUtils;

public class ProgressTipBar extends View {

	private int progress = 0;
	private int max = 0;

	private boolean isTimes = true;

	public ProgressTipBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(DisplayUtils.dip2px(getContext(), 20));
	}

	private Bitmap account;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The track width leaves 150 px of horizontal margin, and the track starts at x 30.
		int canvasWidth = getWidth() - 60 - 60 - 30;

		int color;
		if (isTimes) {
			color = Color.parseColor("#FF762A");
		} else {
			color = Color.parseColor("#FF0017");
		}
		paint.setColor(color);
		int l = 0;
		if (max > 0) {
			// Example: a width of 1000 gives a track of 850, and progress 3 of max 10 fills 255
			// px. With a max of 0 the bar stays empty.
			l = (int) (progress * 1.0f / max * canvasWidth);
		}

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.parseColor("#AAA9A9"));
		RectF re = new RectF(30, 140, 30 + canvasWidth, 150);
		canvas.drawRoundRect(re, 5, 5, p);
		p.setColor(color);
		re = new RectF(30, 140, 30 + l, 150);
		canvas.drawRoundRect(re, 5, 5, p);

		String pro;
		// In times mode the value gets the 次 suffix and the first of the two colours.
		if (isTimes) {
			pro = progress + "次";
		} else {
			pro = progress + "";
		}
		int w = 10 * 3;
		int wh = w / 2;

		p.setColor(color);
		p.setTextSize(40);
		float width = p.measureText(pro);
		// The bubble starts at the fill length and is 30 px wider than the text, leaving 15 px of
		// padding on each side.
		re = new RectF(l, 140 - 100, l + w + width, 140 - 30);
		canvas.drawRect(re, p);
		p.setColor(Color.parseColor("#FFFFFF"));
		canvas.drawText(pro, l + 15, 95, p);

		p.setColor(color);
		Path path = new Path();
		// The triangle under the bubble points down at x l + 30, the right end of the fill.
		path.moveTo(l - wh + 30, 140 - 30);
		path.lineTo(l + wh + 30, 140 - 30);
		path.lineTo(l + 30, 140 - 10);
		path.close();
		canvas.drawPath(path, p);

		// The setters raise this flag, so each change is drawn once more on the next pass before
		// the flag clears.
		if (postInvalidate) {
			postInvalidate = false;
			postInvalidate();
		}
	}

	private boolean postInvalidate = false;
	private Paint paint = new Paint();

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate = true;
		postInvalidate();
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
		postInvalidate = true;
		postInvalidate();
	}

	public boolean isTimes() {
		return isTimes;
	}

	public void setTimes(boolean isTimes) {
		this.isTimes = isTimes;
		postInvalidate = true;
		postInvalidate();
	}
}
