/*
 * Draws the index letters in equal-height rows down the view and maps each touch's y to a row.
 * choose holds the touched row: onDraw colours it, and onTouchEvent updates it, calls the listener
 * and shows the letter in textDialog only when the row changes. On up or cancel, choose goes back
 * to -1 and the background and dialog are cleared.
 */
package com.yx.association.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.yx.association.R;

/**
 * 通讯录右侧字母索引条："☆"（管理员）、A-Z、"#"。手指按下或滑过时通知所在字母，并在提示框中显示它；
 * 抬起后提示框隐藏。
 */
public class ContactSideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	static final String[] LETTERS = { "☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView textDialog;
	/** Index of the letter under the finger, -1 when not touched. */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ContactSideBar(Context context) {
		super(context);
	}

	public ContactSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * The view that shows the touched letter large in the middle of the screen.
	 */
	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float cell = (float) getHeight() / LETTERS.length;
		paint.setTextSize(getResources().getDimension(R.dimen.side_bar_text_size));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(getResources().getColor(i == choose
					? R.color.side_bar_text_chosen : R.color.side_bar_text));
			// Centres each letter in its cell: the baseline is (cell - ascent - descent) / 2,
			// which puts the text's middle at the cell's middle, since ascent is negative.
			float y = cell * i + (cell - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(LETTERS[i], width / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// The row under the finger: with 28 letters in a 560 px view, y = 95 gives 95 / 560 * 28 =
		// 4.75, so index 4 ("D"). A touch past the bottom gives 28 or more, and one far enough
		// above gives a negative index; both are skipped below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			// Colour 0 is fully transparent, which clears the touched background.
			setBackgroundColor(0);
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
		} else {
			setBackgroundResource(R.color.side_bar_touched);
			// Repeated moves within the same row do not call the listener again.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (textDialog != null) {
					textDialog.setText(LETTERS[index]);
					textDialog.setVisibility(View.VISIBLE);
				}
			}
		}
		invalidate();
		return true;
	}
}
