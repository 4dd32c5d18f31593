/*
 * Shows a text clipped to MAX_LINES lines, with a toggle below it, when the laid-out text is
 * longer; setDesc measures after layout, and onClick flips between the clipped and full views.
 */
package com.yx.association.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.yx.association.R;

/**
 * 可以展开/收起的简介: 超过MAX_LINES行时只显示MAX_LINES行, 下面的"查看全部"/"收起全文"切换
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

	private static final int MAX_LINES = 4;

	private TextView desc;
	private TextView descOp;
	private boolean collapsed = true;

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.collapsible_textview, this);
		desc = (TextView) findViewById(R.id.desc_tv);
		descOp = (TextView) findViewById(R.id.desc_op_tv);
		descOp.setOnClickListener(this);
	}

	/**
	 * 设置简介, 排版后行数超过MAX_LINES时收起
	 */
	public final void setDesc(CharSequence charSequence, BufferType bufferType) {
		desc.setText(charSequence, bufferType);
		desc.setMaxLines(Integer.MAX_VALUE);
		// Resets to no line limit and a hidden toggle, so text that fits is shown whole with no
		// toggle, whatever the previous state was.
		descOp.setVisibility(View.GONE);
		collapsed = true;
		// post runs the check after the new text is laid out, when getLineCount is valid; e.g. 6
		// lines > 4 clips the text to 4 and shows the expand label.
		desc.post(new Runnable() {
			@Override
			public void run() {
				if (desc.getLineCount() > MAX_LINES) {
					desc.setMaxLines(MAX_LINES);
					descOp.setText(R.string.collapsible_expand);
					descOp.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// setDesc resets collapsed to true, so the first tap expands.
		collapsed = !collapsed;
		desc.setMaxLines(collapsed ? MAX_LINES : Integer.MAX_VALUE);
		descOp.setText(collapsed ? R.string.collapsible_expand
				: R.string.collapsible_collapse);
	}
}
