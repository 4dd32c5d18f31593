/*
 * Draws the same animated progress ring as a plain View instead of a SurfaceView. A background
 * thread keeps calling postInvalidate while dataChanged is set. onDraw, on the UI thread, advances
 * lastAngle by 12 degrees per draw and clears the flag once the target angle is reached, which
 * stops the thread's requests. The thread is stopped on detach through its volatile done flag, and
 * a new one replaces it on reattach.
 */
package com.yx.association.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.yx.association.util.DisplayUtils;

public class ProgressRingView extends View {
	Canvas canvas;
	private int stroke = 25;

	class MySurfaceViewThread extends Thread {
		/**
		 * Volatile so the loop sees the UI thread's write on detach.
		 */
		private volatile boolean done = false;

		@Override
		public void run() {
			while (!done) {
				if (!dataChanged) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
				} else {
					// Keeps posting while the flag is set. Each resulting onDraw moves the arc one
					// step, so posting stops once onDraw clears the flag.
					postInvalidate();
				}
			}
		}

	}

	public ProgressRingView(Context context) {
		super(context);
		init();
	}

	public ProgressRingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private MySurfaceViewThread mySurfaceViewThread;
	private boolean dataChanged = true;

	private void init() {
		// The thread starts in the constructor and runs until the view is detached from its
		// window.
		mySurfaceViewThread = new MySurfaceViewThread();
		mySurfaceViewThread.start();
	}

	private int progress = 0;
	private int max = 0;
	private int angle = 0;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A thread that ended on an earlier detach cannot be started again, so a new one is
		// created. On the first attach the thread from the constructor is still running and is
		// kept.
		if (mySurfaceViewThread.done) {
			mySurfaceViewThread = new MySurfaceViewThread();
			mySurfaceViewThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mySurfaceViewThread.done = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: a target of 90 reached from -1 takes draws at 11, 23, ... 83, then clamps to
		// 90. A target lower than the current angle is reached in one draw.
		lastAngle += 12;
		if (lastAngle > angle) {
			lastAngle = angle;
			dataChanged = false;
		}

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(stroke);
		p.setColor(Color.parseColor("#40000000"));
		// The bounds are a square as wide as the view, centred vertically and inset by half the
		// stroke; width 300 and height 400 give 12, 62, 288 and 338.
		canvas.drawArc(new RectF(stroke / 2,
				getHeight() / 2 - getWidth() / 2 + stroke / 2,
				getWidth() - stroke / 2,
				getHeight() / 2 + getWidth() / 2 - stroke / 2), -90, 360, false, p);
		p.setColor(Color.parseColor("#FF0017"));
		canvas.drawArc(new RectF(stroke / 2,
				getHeight() / 2 - getWidth() / 2 + stroke / 2,
				getWidth() - stroke / 2,
				getHeight() / 2 + getWidth() / 2 - stroke / 2), -90, lastAngle, false, p);
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.parseColor("#F1F1F1"));
		// Fills the centre up to the inner edge of the stroke so the text has a plain background.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - stroke, p);

		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.parseColor("#000000"));
		String value = "累计积分";
		float textWidth = p.measureText(value);
		p.setTextSize(DisplayUtils.sp2px(getContext(), 14));
		canvas.drawText(value, getWidth() / 2 - textWidth - DisplayUtils.dip2px(getContext(), 15), getHeight() / 2 - DisplayUtils.dip2px(getContext(), 15), p);
		value = progress + "/";
		p.setTextSize(DisplayUtils.sp2px(getContext(), 20));
		textWidth = p.measureText(value);
		canvas.drawText(value, getWidth() / 2 - textWidth, getHeight() / 2 + DisplayUtils.dip2px(getContext(), 10), p);

		p.setColor(Color.parseColor("#40000000"));
		p.setTextSize(DisplayUtils.sp2px(getContext(), 12));
		value = nextTitle;
		if (!TextUtils.isEmpty(value)) {
			canvas.drawText(value, getWidth() / 2, getHeight() / 2 + DisplayUtils.dip2px(getContext(), 6), p);
		}
		value = max + "";
		canvas.drawText(value, getWidth() / 2, getHeight() / 2 + DisplayUtils.dip2px(getContext(), 22), p);

	}

	public void notifyProgressChanged() {
		dataChanged = true;
	}

	private String nextTitle;

	public void setNextLevel(String nextTitle) {
		this.nextTitle = nextTitle;
		notifyProgressChanged();
	}

	/**
	 * Follows the same rules as the surface version. Progress above max starts the sweep at 365,
	 * so the ring shows full at once. Negative progress becomes 0 and the sweep resets to -1. A
	 * max of 0 or less gives angle 0. Example: max 200 and progress 50 give 90.
	 */
	public void setProgress(int progress) {
		if (progress > max) {
			lastAngle = 365;
		} else if (progress < 0) {
			progress = 0;
			lastAngle = -1;
		}

		this.progress = progress;
		if (max > 0) {
			angle = this.progress * 360 / max;
		} else {
			angle = 0;
		}

		notifyProgressChanged();
	}

	public void setMax(int max) {
		this.max = max;
		notifyProgressChanged();
	}

	public int getProgress() {
		return this.progress;
	}

	/**
	 * Angle shown by the last draw; it starts at -1 so the first step lands on 11.
	 */
	private int lastAngle = -1;
}
