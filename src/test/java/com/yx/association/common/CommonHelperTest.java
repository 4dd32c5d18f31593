/*
 * Drives CommonHelper's dialogs under Robolectric with a bare Activity. Each test clicks buttons
 * on the latest dialog shown, and the callbacks append to one shared buffer, so the assertions
 * check both which callbacks ran and in what order.
 */
package com.yx.association.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.yx.association.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The confirm dialogs that deleting, signing out, updating and the like wait on: each button
 * reaches its callback once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonHelperTest {

	/**
	 * Both listeners in both tests write here; JUnit creates a new instance for each test, so
	 * every test starts with this buffer empty.
	 */
	private final StringBuilder calls = new StringBuilder();

	private final CommonHelper.TwoButtonDialogListenner listenner = new CommonHelper.TwoButtonDialogListenner() {
		@Override
		public void onConfirm() {
			calls.append("confirm;");
		}

		@Override
		public void onCancel() {
			calls.append("cancel;");
		}
	};

	@Test
	public void twoButtonDialogCallsBackAndCloses() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// The two trailing text arguments are empty strings here and null in the second dialog, so
		// both forms are exercised.
		CommonHelper.createTwoButtonDialog(activity, "确定删除？", "", "", listenner);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_confirm).performClick();
		// Confirm must close the dialog as well as call back.
		assertEquals(false, dialog.isShowing());

		CommonHelper.createTwoButtonDialog(activity, "确定删除？", null, null, listenner);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		// Drains the main looper so any callback posted by the cancel click has run before the
		// buffer is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("confirm;cancel;", calls.toString());
	}

	@Test
	public void editDialogHandsOnTheText() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		CommonHelper.createEditDialog(activity, "自定义标签", "请输入标签名称", false,
				new CommonHelper.TwoButtonDialogWithContentListenner() {
					@Override
					public void onConfirm(String content) {
						calls.append(content);
					}

					@Override
					public void onCancel() {
					}
				}, true);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_content)).setText(" 餐饮 ");
		// The text was typed with spaces around it, so the expected value shows that the dialog
		// trims it before calling onConfirm.
		dialog.findViewById(R.id.dialog_confirm).performClick();
		assertEquals("餐饮", calls.toString());
	}
}
