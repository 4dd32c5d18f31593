/*
 * Draws an animated circular progress ring with a text readout on a SurfaceView, using its own
 * drawing thread. Setters store progress, max and a next-level title, compute the target sweep
 * angle and raise dataChanged. The thread polls that flag, advances lastAngle by 12 degrees per
 * frame until it reaches the target, and redraws the whole surface at each step. The thread is
 * started in surfaceCreated and stopped and joined in surfaceDestroyed or on detach, and resume()
 * raises the flag again so the current values are redrawn.
 */
package com.yx.association.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.yx.association.util.DisplayUtils;

public class ProgressRing extends SurfaceView implements SurfaceHolder.Callback {

	private int gap = 1;
	private int stroke = 25;

	private boolean hasSurface;

	/**
	 * Render loop for one surface lifetime; a new instance is created each time a surface is
	 * created.
	 */
	class MySurfaceViewThread extends Thread {

		private boolean done = false;

		/**
		 * Wipes every pixel to fully transparent; the surface is translucent, so without this each
		 * frame would be drawn over the previous one.
		 */
		public void clear(Canvas aCanvas) {
			Paint clearPaint = new Paint();
			clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			aCanvas.drawPaint(clearPaint);
			clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		}

		@Override
		public void run() {

			SurfaceHolder surfaceHolder = holder;
			Paint p = new Paint();
			p.setAntiAlias(true);

			// Polls every millisecond while idle; dataChanged is cleared only by this loop, once
			// the animation reaches the target angle.
			while (!done) {
				if (!dataChanged) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
				} else {
					// Example: a target of 90 reached from the initial -1 goes 11, 23, ... 83,
					// then 95 is clamped to 90, which takes eight frames. If the target is lower
					// than the current angle, the first step passes it and jumps straight to it.
					lastAngle += 12;
					if (lastAngle > angle) {
						lastAngle = angle;
						dataChanged = false;
					}

					// Null when no surface is available, and that frame is then not drawn.
					Canvas canvas = surfaceHolder.lockCanvas();
					if (canvas != null) {
						clear(canvas);

						p.setStyle(Paint.Style.STROKE);
						p.setStrokeWidth(stroke);
						p.setColor(Color.parseColor("#40000000"));
						// The bounds are a square as wide as the view, centred vertically and
						// inset by half the stroke so the stroke stays inside. For example, width
						// 300 and height 400 give left 12, top 62, right 288 and bottom 338,
						// because stroke / 2 is the integer 12. This full circle is the track
						// under the progress arc.
						canvas.drawArc(new RectF(gap - 1 + stroke / 2,
								getHeight() / 2 - getWidth() / 2 + stroke / 2,
								getWidth() - gap + 1 - stroke / 2,
								getHeight() / 2 + getWidth() / 2 - stroke / 2),
								-90,
								360, false, p);
						p.setColor(Color.parseColor("#FF0017"));
						// The progress arc starts at 12 o'clock (-90) and sweeps clockwise by
						// lastAngle; a sweep of 360 or more draws the full ring.
						canvas.drawArc(new RectF(gap - 1 + stroke / 2,
								getHeight() / 2 - getWidth() / 2 + stroke / 2,
								getWidth() - gap + 1 - stroke / 2,
								getHeight() / 2 + getWidth() / 2 - stroke / 2),
								-90, lastAngle, false, p);

						p.setStyle(Paint.Style.FILL);
						p.setColor(Color.parseColor("#F1F1F1"));
						// A radius of width / 2 - stroke fills the centre up to the inner edge of
						// the stroke and gives the text a plain background.
						canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - stroke, p);

						p.setStyle(Paint.Style.FILL);
						p.setColor(Color.parseColor("#000000"));
						String value = "累计积分";
						float textWidth = p.measureText(value);
						p.setTextSize(DisplayUtils.sp2px(getContext(), 14));
						// The label sits up and to the left of the centre. The progress value
						// ending in "/" is right-aligned on the centre line, so the title and max,
						// drawn starting from the centre, read as its continuation.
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
						// Max is drawn below the title, 22dp under the centre.
						value = max + "";
						canvas.drawText(value, getWidth() / 2, getHeight() / 2 + DisplayUtils.dip2px(getContext(), 22), p);

						surfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}

		/**
		 * Blocks until run() returns, so no frame is drawn once this returns; an interrupt while
		 * waiting is ignored.
		 */
		public void requestExitAndWait() {
			// 把线程结束掉
			done = true;
			try {
				join();
			} catch (InterruptedException ex) {
			}
		}

		public void onWindowResize(int w, int h) {
		}
	
	}

	public ProgressRing(Context context) {
		super(context);
		init();
	}

	public ProgressRing(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private MySurfaceViewThread mySurfaceViewThread;
	private SurfaceHolder holder;
	private boolean dataChanged = true;

	private void init() {
		// Puts the surface above the window and makes it translucent, so cleared pixels show the
		// views behind it.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		holder = getHolder();
		holder.addCallback(this);
		hasSurface = false;
	}

	private int progress = 0;
	private int max = 0;
	private int angle = 0;

	/**
	 * Re-applies max before progress because setProgress computes the angle from the current max;
	 * both raise dataChanged so the thread redraws.
	 */
	public void resume() {
		setMax(max);
		setProgress(progress);
	}

	/**
	 * Reached from both surfaceDestroyed and onDetachedFromWindow; the null check makes the second
	 * call do nothing.
	 */
	public void pause() {
		if (mySurfaceViewThread != null) {
			mySurfaceViewThread.requestExitAndWait();
			mySurfaceViewThread = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		mySurfaceViewThread = new MySurfaceViewThread();
		mySurfaceViewThread.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		hasSurface = false;
		pause();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		pause();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (mySurfaceViewThread != null) {
			mySurfaceViewThread.onWindowResize(w, h);
		}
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
	 * Worked cases: max 100 and progress 25 give angle 90. Progress 150 gives angle 540 and starts
	 * lastAngle at 365, so the ring shows full at once. Progress -5 is stored as 0 and lastAngle
	 * is reset to -1, so the next frame clamps to 0. A max of 0 or less gives angle 0.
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
	 * Angle currently drawn, in degrees; it starts at -1 so the first step lands on 11.
	 */
	private int lastAngle = -1;
}
