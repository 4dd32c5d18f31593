package com.yx.association.view.imagetool;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先居中适应view；两指缩放（1到3倍），放大后可拖动，双击在原大与2倍之间切换（带动画），
 * 单击交给OnClickListener。放大后能在某方向继续拖动时，canScrollHorizontally告诉外层ViewPager不要翻页。
 */
public class PhotoView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;
	private static final long ZOOM_DURATION = 200;

	/** Fits the drawable into the view, centred. */
	private final Matrix baseMatrix = new Matrix();
	/** The user's zoom and pan on top of baseMatrix. */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] values = new float[9];
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * factor));
				zoomBy(target / getScale(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		// A double tap zooms by steps here, so it must not also start the detector's drag zoom.
		scaleDetector.setQuickScaleEnabled(false);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				suppMatrix.postTranslate(-dx, -dy);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				Compat.postOnAnimation(PhotoView.this, new AnimatedZoom(target, e.getX(), e.getY()));
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While two fingers pinch, the pager must not take the gesture as a page swipe.
		if (event.getPointerCount() > 1) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * True while the zoomed image reaches beyond the view on that side, so a drag moves the image
	 * and not the pager.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF rect = getDisplayRect();
		return direction > 0 ? rect.right > getWidth() + 0.5f : rect.left < -0.5f;
	}

	/** The zoom the user applied, 1 when the image just fits. */
	float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	void zoomBy(float factor, float focusX, float focusY) {
		suppMatrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	private void resetMatrix() {
		Drawable d = getDrawable();
		baseMatrix.reset();
		suppMatrix.reset();
		if (d != null && getWidth() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		displayRect.set(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		drawMatrix.mapRect(displayRect);
		return displayRect;
	}

	/**
	 * Keeps the image on screen: an image smaller than the view on an axis is centred on it, a
	 * larger one may not leave a gap at either edge. Then shows the result.
	 */
	private void applyMatrix() {
		RectF rect = getDisplayRect();
		suppMatrix.postTranslate(correction(rect.left, rect.right, getWidth()),
				correction(rect.top, rect.bottom, getHeight()));
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	private static float correction(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	/**
	 * Zooms step by step, one step a frame, from the current zoom to target around a point.
	 */
	private class AnimatedZoom implements Runnable {
		private final long start = System.currentTimeMillis();
		private final float from = getScale();
		private final float target;
		private final float focusX, focusY;

		AnimatedZoom(float target, float focusX, float focusY) {
			this.target = target;
			this.focusX = focusX;
			this.focusY = focusY;
		}

		@Override
		public void run() {
			float t = Math.min(1f, (float) (System.currentTimeMillis() - start) / ZOOM_DURATION);
			float scale = from + (target - from) * t;
			zoomBy(scale / getScale(), focusX, focusY);
			if (t < 1f) {
				Compat.postOnAnimation(PhotoView.this, this);
			}
		}
	}
}
