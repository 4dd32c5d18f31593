/*
 * Stand-in for MPAndroidChart's pie chart (its chart renderer isn't in this build): a plain view
 * that draws its data's slices as a ring or a disc, with the centre text, the slices' labels and
 * values when asked for, a legend and a description, growing in with an eased animation. It does
 * not turn or highlight by touch.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.Arrays;
import java.util.List;

public class PieChart extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final Legend legend = new Legend();
	private final float density;

	private PieData data;
	private List<Entry> highlighted;
	private String description = "Description";
	private String centerText = "";
	private boolean drawCenterText = true;
	private int centerTextColor = Color.BLACK;
	private float centerTextSize;
	private boolean drawHole = true;
	private boolean holeTransparent = false;
	private float holeRadius = 50f;
	private float transparentCircleRadius = 55f;
	private int transparentCircleColor = Color.WHITE;
	private float rotationAngle = 270f;
	private boolean usePercentValues = false;
	private boolean drawSliceText = true;
	/** 动画进度，0..1 */
	private float phase = 1f;

	public PieChart(Context context) {
		this(context, null);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		centerTextSize = 12 * density;
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	public Legend getLegend() {
		return legend;
	}

	/** null 取消所有高亮 */
	public void highlightValues(Entry[] entries) {
		highlighted = entries == null ? null : Arrays.asList(entries);
		invalidate();
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCenterText(String centerText) {
		this.centerText = centerText;
	}

	public void setDrawCenterText(boolean enabled) {
		this.drawCenterText = enabled;
	}

	public void setCenterTextColor(int color) {
		this.centerTextColor = color;
	}

	/** 字号，单位 dp */
	public void setCenterTextSize(float size) {
		this.centerTextSize = size * density;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		this.drawHole = enabled;
	}

	public void setHoleColorTransparent(boolean enabled) {
		this.holeTransparent = enabled;
	}

	/** 半径，为饼半径的百分比 */
	public void setHoleRadius(float percent) {
		this.holeRadius = percent;
	}

	public void setTransparentCircleRadius(float percent) {
		this.transparentCircleRadius = percent;
	}

	public void setTransparentCircleColor(int color) {
		this.transparentCircleColor = color;
	}

	/** 第一块的起始角度，270 为正上方 */
	public void setRotationAngle(float angle) {
		this.rotationAngle = angle;
	}

	/** The stand-in does not turn by touch, so there is nothing to enable or slow down. */
	public void setRotationEnabled(boolean enabled) {
	}

	public void setDragDecelerationFrictionCoef(float coef) {
	}

	public void setUsePercentValues(boolean enabled) {
		this.usePercentValues = enabled;
	}

	public void setDrawSliceText(boolean enabled) {
		this.drawSliceText = enabled;
	}

	/** 纵向展开的动画 */
	public void animateY(int durationMillis, final Easing.EasingOption easing) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phase = easing.getInterpolation(animation.getAnimatedFraction());
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float legendHeight = legend.isEnabled() && data != null ? 20 * density : 0;
		float cx = getWidth() / 2f;
		float cy = (getHeight() - legendHeight) / 2f;
		float radius = Math.min(cx, cy) * 0.9f;
		// With no data this stub draws only the background, hole and texts, whereas MPAndroidChart
		// draws its no-data message in place of the chart.
		if (data != null) {
			drawSlices(canvas, cx, cy, radius);
		}
		if (drawHole) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(transparentCircleColor);
			paint.setAlpha(100);
			canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
			paint.setAlpha(255);
			if (!holeTransparent) {
				paint.setColor(Color.WHITE);
				canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
			}
		}
		paint.setTextAlign(Paint.Align.CENTER);
		if (drawCenterText && centerText.length() > 0) {
			paint.setColor(centerTextColor);
			paint.setTextSize(centerTextSize);
			String[] lines = centerText.split("\n");
			float lineHeight = paint.getFontSpacing();
			float y = cy - lineHeight * (lines.length - 1) / 2f - (paint.ascent() + paint.descent()) / 2f;
			for (String line : lines) {
				canvas.drawText(line, cx, y, paint);
				y += lineHeight;
			}
		}
		paint.setTextSize(10 * density);
		if (legend.isEnabled() && data != null) {
			drawLegend(canvas, getHeight() - legendHeight / 2f);
		}
		if (description.length() > 0) {
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - 4 * density, getHeight() - 4 * density, paint);
		}
	}

	/**
	 * With a hole the slices are drawn as a ring outside it, so a transparent hole shows what lies
	 * behind the chart.
	 */
	private void drawSlices(Canvas canvas, float cx, float cy, float radius) {
		PieDataSet set = data.getDataSet();
		List<Entry> entries = set.getYVals();
		float sum = set.getYValueSum();
		float inner = drawHole ? radius * holeRadius / 100f : 0;
		float angle = rotationAngle;
		for (int i = 0; i < entries.size(); i++) {
			Entry entry = entries.get(i);
			float sweep = sum == 0 ? 0 : entry.getVal() / sum * 360f * phase;
			float r = highlighted != null && highlighted.contains(entry) ? radius * 1.05f : radius;
			float mid = (r + inner) / 2f;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(r - inner);
			paint.setColor(set.getColor(i));
			oval.set(cx - mid, cy - mid, cx + mid, cy + mid);
			canvas.drawArc(oval, angle, sweep, false, paint);
			paint.setStyle(Paint.Style.FILL);
			drawSliceLabel(canvas, cx, cy, mid, angle + sweep / 2f, entry, sum);
			angle += sweep;
		}
	}

	private void drawSliceLabel(Canvas canvas, float cx, float cy, float r, float angle,
			Entry entry, float sum) {
		String text = "";
		if (drawSliceText) {
			text = data.getXVals().get(entry.getXIndex());
		}
		if (data.getDataSet().isDrawValuesEnabled()) {
			float value = usePercentValues && sum != 0 ? entry.getVal() / sum * 100f : entry.getVal();
			text = (text + " " + String.format(usePercentValues ? "%.1f %%" : "%.1f", value)).trim();
		}
		if (text.length() == 0) {
			return;
		}
		double rad = Math.toRadians(angle);
		paint.setColor(Color.WHITE);
		paint.setTextSize(10 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, cx + (float) (r * Math.cos(rad)), cy + (float) (r * Math.sin(rad)), paint);
	}

	private void drawLegend(Canvas canvas, float y) {
		PieDataSet set = data.getDataSet();
		List<String> labels = data.getXVals();
		float box = 8 * density;
		float x = 4 * density;
		paint.setTextAlign(Paint.Align.LEFT);
		for (int i = 0; i < labels.size(); i++) {
			paint.setColor(set.getColor(i));
			canvas.drawRect(x, y - box / 2f, x + box, y + box / 2f, paint);
			x += box + 2 * density;
			paint.setColor(Color.BLACK);
			canvas.drawText(labels.get(i), x, y + box / 2f, paint);
			x += paint.measureText(labels.get(i)) + 8 * density;
		}
	}
}
