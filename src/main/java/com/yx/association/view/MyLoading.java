/*
 * Lazily built loading dialog held in a static field and shared by every caller until clearDialog
 * drops it. After that, the next getDialog builds a fresh one.
 */
package com.yx.association.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.yx.association.R;

public class MyLoading {
	
	private static Dialog myDialog;
	
	private MyLoading(){}
	

	public static Dialog getDialog(Context context){
		return getDialog(context, true);
	}
	
	/**
	 * isCancelable only counts when the dialog is built. Later calls return the cached dialog,
	 * which keeps its first context and cancel setting.
	 */
	public static Dialog getDialog(Context context,boolean isCancelable){
		if(myDialog == null){
			init(context, isCancelable);
		}
		return myDialog;
	}
	
	@SuppressLint("InflateParams")
	private static void init(Context context,boolean isCancelable){
		Dialog dialog = new Dialog(context, R.style.yunka_dialog_loading);
		View contentView = View.inflate(context,
				R.layout.my_loading_dialog, null);
		dialog.setContentView(contentView);
		if (isCancelable) {
			dialog.setCancelable(true);
		} else {
			dialog.setCancelable(false);
		}
		myDialog = dialog;
	}
	
	public static void clearDialog(){
		myDialog = null;
	}
		
}
