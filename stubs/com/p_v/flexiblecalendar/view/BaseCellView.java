/*
 * Stand-in for the FlexibleCalendar library's cell view (the library isn't in this build; the
 * drawer interfaces beside it in src/main/java are the project's own): a text cell of the month
 * grid that marks the selected day with a filled circle, today with a ring, and the day's events
 * with coloured dots.
 */
package com.p_v.flexiblecalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.List;

public class BaseCellView extends TextView {
	private static final int MARK_COLOR = Color.rgb(230, 100, 50);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private boolean selectedDay;
	private boolean today;
	/** 事件点的颜色资源 id */
	private List<Integer> events;

	public BaseCellView(Context context) {
		this(context, null);
	}

	public BaseCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		setGravity(Gravity.CENTER);
	}

	public void setSelectedDay(boolean selectedDay) {
		this.selectedDay = selectedDay;
		setTextColor(selectedDay ? Color.WHITE : Color.DKGRAY);
		invalidate();
	}

	public void setToday(boolean today) {
		this.today = today;
		invalidate();
	}

	/** null 表示当天没有事件 */
	public void setEvents(List<Integer> colorResIds) {
		this.events = colorResIds;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) * 0.85f;
		if (selectedDay || today) {
			paint.setColor(MARK_COLOR);
			paint.setStyle(selectedDay ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setStrokeWidth(density);
			canvas.drawCircle(cx, cy, radius, paint);
		}
		super.onDraw(canvas);
		if (events != null) {
			paint.setStyle(Paint.Style.FILL);
			float dot = 2 * density;
			float x = cx - (events.size() - 1) * dot * 1.5f;
			for (int colorResId : events) {
				paint.setColor(getResources().getColor(colorResId));
				canvas.drawCircle(x, cy + radius * 0.6f, dot, paint);
				x += dot * 3;
			}
		}
	}
}
