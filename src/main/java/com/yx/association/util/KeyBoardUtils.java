/*
 * Shows and hides the soft keyboard through the input method service of the activity that
 * MainActivity.getInstance() returns.
 */
package com.yx.association.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.yx.association.MainActivity;

/**
 * 软键盘的显示和隐藏
 */
public class KeyBoardUtils {

	private static InputMethodManager getManager() {
		return (InputMethodManager) MainActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static void showKeyboard() {
		// toggleSoftInput switches the current state, so calling this while the keyboard is
		// already shown hides it.
		getManager().toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	/**
	 * 隐藏当前焦点view的软键盘
	 */
	public static void hideKeyboard() {
		View view = MainActivity.getInstance().getCurrentFocus();
		// With no focused view there is no window token to hide against, so nothing happens.
		if (view != null) {
			getManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideKeyboard(EditText editText) {
		getManager().hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
