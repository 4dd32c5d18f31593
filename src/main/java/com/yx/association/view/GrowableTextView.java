/*
 * TextView that animates a money amount. setText(double) formats the value with a ¥ sign and two
 * decimals, and the handler then rolls each digit up from 0 to its target, left to right, one step
 * per message, while digits right of the cursor flicker randomly.
 */
package com.yx.association.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.TextView;

public class GrowableTextView extends TextView {

	private String[] sArray;
	private String[] sArrayVariable;
	private final int TIME_OUT_IN_MILLISECOND = 400;
	private int positionCurrent=0;
	public GrowableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each message advances the animation by one step. The numeric branch posts nothing itself, so
	 * its next step depends on the global layout listener added in setText(double). A non-numeric
	 * character schedules the next message after 400 ms and skips ahead.
	 */
	private Handler mHandler=new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (positionCurrent > sArrayVariable.length-1) {
				Log.d("GGG",positionCurrent+"");
				removeMessages(0);
				return;
			}
			if (isNumeric(sArrayVariable[positionCurrent])) {
				// 是数字
				if (Integer.valueOf(sArrayVariable[positionCurrent]) < Integer
						.valueOf(sArray[positionCurrent])) {
					// ++
					sArrayVariable[positionCurrent] = String
							.valueOf(Integer
									.valueOf(sArrayVariable[positionCurrent]) + 1);
				} else {
					// 处理下一个字符
					positionCurrent++;
					
				}
				
				//拼接
				StringBuilder sb=new StringBuilder();
				for (int i = 0; i < sArrayVariable.length; i++) {
					if (!isNumeric(sArrayVariable[i])) {
						sb.append(sArrayVariable[i]);
					}else {
						// Example: 12.5 formats as "¥12.50", length 6. Random digits fill the
						// positions right of the cursor only while the cursor is before index 3,
						// the decimal point. After that, the remaining digits show their current
						// counted values.
						if (i>positionCurrent&&
								positionCurrent < sArrayVariable.length-3) {
							sb.append((int)(Math.random()*9));
						}else {
							sb.append(sArrayVariable[i]);
						}
					}
				}
				GrowableTextView.this.setText(sb.toString());
				
			} else {
				// 不是数字
				sendEmptyMessageDelayed(0, TIME_OUT_IN_MILLISECOND);
				positionCurrent++;
			}
		};
	};

	public final void setText(double text) {
		positionCurrent=0;
		setText("");
		
		String s = String.format("¥%.2f", text);
		final int splitLengh=1;
		sArray = new String[s.length() / splitLengh];
		sArrayVariable = new String[s.length() / splitLengh];
		for (int i = 0; i < sArray.length; i++) {
			sArray[i] = s.substring(i, i+splitLengh);
		}
		//设置值为0
		for (int i = 0; i < sArrayVariable.length; i++) {
			if (isNumeric(sArray[i])) {
				sArrayVariable[i] = "0";
			}else {
				sArrayVariable[i] = sArray[i];
			}
		}
		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
		        mHandler.sendEmptyMessage(0);
			}
		});
	}

	private static final boolean isNumeric(String s) {
		if (s != null && !"".equals(s.trim())) {
			return s.matches("^[0-9]*$");
		}

		return false;
	}

}
