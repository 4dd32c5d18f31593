package com.yx.association.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.yx.association.R;

/**
 * 选择日期的对话框：打开时停在给定日期，只有点“确定”才回调所选日期（月份从0起），“取消”不回调。
 */
public class SYTDatePickerDialog extends Dialog {

	public interface OnDateSetListener {
		void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	public SYTDatePickerDialog(Context context, final OnDateSetListener listener, int year,
			int monthOfYear, int dayOfMonth) {
		super(context, R.style.yunka_dialog);
		setContentView(R.layout.syt_date_picker_dialog);
		final DatePicker picker = (DatePicker) findViewById(R.id.date_picker);
		picker.updateDate(year, monthOfYear, dayOfMonth);
		findViewById(R.id.date_picker_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.date_picker_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				picker.clearFocus();
				listener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
			}
		});
	}
}
