/*
 * Static helpers that build dialogs: a progress dialog with a custom layout and message, and a
 * single-choice list dialog.
 */
package com.yx.association.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.yx.association.R;


public class DialogUtils {
	
	public static ProgressDialog createProgressDialog(Context context,int info) {
		// With a null context, null is returned and nothing is shown, so callers must check the
		// result.
		ProgressDialog pd = null;
		if (context == null)
			return pd;
		else
			pd = new ProgressDialog(context);
		{
			// show() is called before setContentView. ProgressDialog installs its own layout when
			// first created, so the custom layout replaces it only after that point.
			pd.show();
			pd.setContentView(R.layout.layout_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			TextView tv_info = (TextView)pd.findViewById(R.id.progress_textview_info);
			// info is a string resource id, and TextView.setText(int) looks it up.
			tv_info.setText(info);
		}
		
		return pd;
	}
	
	/**
	 * Builds a single-choice dialog whose confirm button only closes it.
	 */
	public static Dialog createSingleChoiceDialog(Context context,ListAdapter adapter,int position,DialogInterface.OnClickListener onClickListener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// position is the row checked at start (-1 checks none). The listener fires on each tap,
		// and the dialog is created but not shown.
		builder.setSingleChoiceItems(adapter, position, onClickListener);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		return builder.create();
	}
}
