package com.yx.association.view.piechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yx.association.R;

/**
 * 饼图：每项一块扇形，颜色依次取自R.array.pie_chart_colors。点击一块时饼图转动，使这块的中线朝下，
 * 这块向外移出表示选中；再点已选中的一块则取消选中。每次点击通知OnPieChartItemSelectedLinstener：
 * percent为这块占总数的比例（0到1），degree为这块中线距第一块起点的角度，isSeleteFlag为点击后是否选中，
 * originChangePercent为这次转动的角度占一圈的比例。
 */
public class PieChartView extends View {

	/** Where a chosen slice's middle ends up: straight down, in degrees clockwise from 3 o'clock. */
	private static final float POINTER_ANGLE = 90f;

	private String[] names = new String[0];
	private float[] values = new float[0];
	private float total;
	/** The angle where the first slice starts. */
	private float startAngle = 0f;
	private int selected = -1;
	private OnPieChartItemSelectedLinstener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int[] colors;

	public PieChartView(Context context) {
		super(context);
		colors = getResources().getIntArray(R.array.pie_chart_colors);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		colors = getResources().getIntArray(R.array.pie_chart_colors);
	}

	public void setOnPieChartItemSelectedLinstener(OnPieChartItemSelectedLinstener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the slices: names[i] with the size values[i]. No slice is chosen afterwards.
	 */
	public void setItems(String[] names, float[] values) {
		this.names = names;
		this.values = values;
		total = 0;
		for (float v : values) {
			total += v;
		}
		selected = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The chosen slice moves out by a tenth of the radius, so the pie leaves room for it.
		float radius = Math.min(cx, cy) / 1.1f;
		float angle = startAngle;
		for (int i = 0; i < values.length; i++) {
			float sweep = sweepOf(i);
			float dx = 0, dy = 0;
			if (i == selected) {
				double middle = Math.toRadians(angle + sweep / 2);
				dx = (float) Math.cos(middle) * radius / 10;
				dy = (float) Math.sin(middle) * radius / 10;
			}
			oval.set(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy);
			paint.setColor(colors[i % colors.length]);
			canvas.drawArc(oval, angle, sweep, true, paint);
			angle += sweep;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - getWidth() / 2f;
			float dy = event.getY() - getHeight() / 2f;
			if (Math.hypot(dx, dy) <= Math.min(getWidth(), getHeight()) / 2f) {
				selectAt((float) Math.toDegrees(Math.atan2(dy, dx)));
			}
		}
		return true;
	}

	private float sweepOf(int index) {
		return total == 0 ? 0 : values[index] / total * 360f;
	}

	/** Chooses the slice under the given screen angle and turns the pie. */
	private void selectAt(float touchAngle) {
		float offset = ((touchAngle - startAngle) % 360 + 360) % 360;
		float angle = 0;
		for (int i = 0; i < values.length; i++) {
			float sweep = sweepOf(i);
			if (offset < angle + sweep) {
				boolean isSelected = i != selected;
				selected = isSelected ? i : -1;
				float middle = angle + sweep / 2;
				float oldStart = startAngle;
				startAngle = ((POINTER_ANGLE - middle) % 360 + 360) % 360;
				invalidate();
				if (listener != null) {
					listener.onPieChartItemSelected(this, i, names[i], values[i] / total, middle,
							isSelected, (startAngle - oldStart) / 360f);
				}
				return;
			}
			angle += sweep;
		}
	}
}
