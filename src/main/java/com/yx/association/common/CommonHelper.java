/*
 * Builds the app's pop-up dialogs from one shared layout, and also offers network, soft-keyboard
 * and ListView-height helpers. Each public dialog method calls createDialog, fills only the views
 * it needs through setText or direct lookups, wires the buttons through setButtons (the input
 * dialog wires its own), and then shows the dialog. Text views become visible only when given
 * non-empty text, so optional parts keep the visibility the layout gives them. Confirm closes the
 * dialog with dismiss and cancel closes it with cancel, so the two callbacks never both fire.
 */
package com.yx.association.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.util.Utils;

/**
 * 公用方法: 网络状态、对话框、软键盘、ListView高度
 */
public class CommonHelper {

	/**
	 * 对话框按钮的回调
	 */
	public interface TwoButtonDialogListenner {
		void onConfirm();

		void onCancel();
	}

	/**
	 * 带输入框的对话框的回调, onConfirm 得到输入的内容
	 */
	public interface TwoButtonDialogWithContentListenner {
		void onConfirm(String content);

		void onCancel();
	}

	/**
	 * Forwards to Utils.isNetworkConnected without change.
	 */
	public static boolean isNetworkConnected(Context context) {
		return Utils.isNetworkConnected(context);
	}

	/**
	 * 两个按钮的对话框, 按钮文字为空时用"确定"/"取消"
	 */
	public static void createTwoButtonDialog(Context context, String message, String confirmText,
			String cancelText, TwoButtonDialogListenner listenner) {
		// Cancelable is fixed to true, so the back key closes the dialog and fires onCancel.
		createTwoButtonDialogWithCancelable(context, message, confirmText, cancelText, listenner, true);
	}

	public static void createTwoButtonDialogWithCancelable(Context context, String message, String confirmText,
			String cancelText, TwoButtonDialogListenner listenner, boolean cancelable) {
		// No title is set here; only the message and the two buttons are filled.
		Dialog dialog = createDialog(context, cancelable);
		setText(dialog, R.id.dialog_message, message);
		setButtons(dialog, confirmText, "确定", true, cancelText, listenner);
		dialog.show();
	}

	/**
	 * 一个按钮的对话框
	 */
	public static void createOneButtonDialog(Context context, String title, String message,
			TwoButtonDialogListenner listenner) {
		// An empty button text makes setButtons fall back to its default confirm label.
		createOneButtonDialogWithCancelable(context, title, message, "", listenner, true);
	}

	public static void createOneButtonDialogWithCancelable(Context context, String title, String message,
			String buttonText, TwoButtonDialogListenner listenner, boolean cancelable) {
		Dialog dialog = createDialog(context, cancelable);
		setText(dialog, R.id.dialog_title, title);
		setText(dialog, R.id.dialog_message, message);
		setButtons(dialog, buttonText, "确定", false, null, listenner);
		dialog.show();
	}

	/**
	 * 审核结果等提示: 一个按钮, 可带图标(icon为0时不显示), listenner可为null
	 */
	public static void createOneButtonDialogExamine(Context context, int icon, String title, String message,
			String buttonText, TwoButtonDialogListenner listenner) {
		// Always cancelable, unlike createOneButtonDialogWithCancelable.
		Dialog dialog = createDialog(context, true);
		// An icon id of 0 means no icon, so the icon view keeps its layout visibility.
		if (icon != 0) {
			ImageView iconView = (ImageView) dialog.findViewById(R.id.dialog_icon);
			iconView.setImageResource(icon);
			iconView.setVisibility(View.VISIBLE);
		}
		setText(dialog, R.id.dialog_title, title);
		setText(dialog, R.id.dialog_message, message);
		setButtons(dialog, buttonText, "确定", false, null, listenner);
		dialog.show();
	}

	/**
	 * 转发预览: 图片(type为1时显示)、名称和大小, 确认按钮默认为"发送"
	 */
	public static void createTwitterDialogWithCancelable(Context context, int type, String imageUrl, String name,
			String size, String confirmText, String cancelText, TwoButtonDialogListenner listenner,
			boolean cancelable) {
		Dialog dialog = createDialog(context, cancelable);
		dialog.findViewById(R.id.dialog_preview).setVisibility(View.VISIBLE);
		ImageView image = (ImageView) dialog.findViewById(R.id.dialog_preview_image);
		// Only type 1 loads the image through the shared ImageLoader; any other type hides the
		// image view and shows only the name and size.
		if (type == 1) {
			ImageLoader.getInstance().displayImage(imageUrl, image);
		} else {
			image.setVisibility(View.GONE);
		}
		((TextView) dialog.findViewById(R.id.dialog_preview_name)).setText(name);
		((TextView) dialog.findViewById(R.id.dialog_preview_size)).setText(size);
		// This dialog's default confirm label differs from the other dialogs, and the cancel
		// button is kept.
		setButtons(dialog, confirmText, "发送", true, cancelText, listenner);
		dialog.show();
	}

	/**
	 * 带输入框的对话框; isNumber 为 true 时只能输入数字
	 */
	public static void createEditDialog(Context context, String title, String hint, boolean isNumber,
			final TwoButtonDialogWithContentListenner listenner, boolean cancelable) {
		final Dialog dialog = createDialog(context, cancelable);
		setText(dialog, R.id.dialog_title, title);
		final EditText content = (EditText) dialog.findViewById(R.id.dialog_content);
		content.setVisibility(View.VISIBLE);
		content.setHint(hint);
		// Digits plus the decimal flag, so a decimal point is accepted as well.
		if (isNumber) {
			content.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		// Unlike setButtons, this code uses listenner without a null check, so listenner must not
		// be null.
		dialog.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss does not fire the cancel listener, so confirming never also calls
				// onCancel.
				dialog.dismiss();
				// The input is trimmed before it is passed on.
				listenner.onConfirm(content.getText().toString().trim());
			}
		});
		dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the cancel button through the same OnCancelListener as the back key, so
				// onCancel runs once either way.
				dialog.cancel();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				listenner.onCancel();
			}
		});
		// Asks for the soft keyboard to show as soon as the dialog appears.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
	}

	/**
	 * 设置主窗口获得焦点时是否自动弹出软键盘
	 */
	public static void setAutoKeyBoard(boolean auto) {
		// Changes the window of the MainActivity instance, not the window of any dialog.
		MainActivity.getInstance().getWindow().setSoftInputMode(auto
				? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
				: WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * 按所有子项的高度设置ListView的高度(用于ScrollView中的ListView)
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// With no adapter there is nothing to measure, and the height is left unchanged.
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A new view is built for every row and measured with unspecified width and height,
			// which gives its natural height.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Row heights plus the dividers between rows: three rows of 100 px with a 2 px divider
		// give 300 + 2 × 2 = 304.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * setCancelable decides whether the back key may close the dialog.
	 */
	private static Dialog createDialog(Context context, boolean cancelable) {
		Dialog dialog = new Dialog(context, R.style.yunka_dialog);
		dialog.setContentView(R.layout.common_dialog);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	private static void setText(Dialog dialog, int id, String text) {
		// Null or empty text leaves the view untouched, so it keeps the layout's visibility.
		if (!TextUtils.isEmpty(text)) {
			TextView view = (TextView) dialog.findViewById(id);
			view.setText(text);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 按钮文字为空时用默认文字; twoButtons 为 false 时只有确认按钮. 返回键同取消. listenner 可为 null
	 */
	private static void setButtons(final Dialog dialog, String confirmText, String defaultConfirm, boolean twoButtons,
			String cancelText, final TwoButtonDialogListenner listenner) {
		TextView confirm = (TextView) dialog.findViewById(R.id.dialog_confirm);
		TextView cancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
		// Null or empty confirm text falls back to the caller's default label.
		confirm.setText(TextUtils.isEmpty(confirmText) ? defaultConfirm : confirmText);
		// Single-button dialogs hide both the cancel button and the divider next to it.
		if (!twoButtons) {
			cancel.setVisibility(View.GONE);
			dialog.findViewById(R.id.dialog_button_divider).setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(cancelText)) {
			cancel.setText(cancelText);
		}
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss, not cancel, so the cancel listener below does not also run.
				dialog.dismiss();
				if (listenner != null) {
					listenner.onConfirm();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel fires the OnCancelListener below, the same path the back key takes.
				dialog.cancel();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// listenner may be null, in which case closing only closes the dialog.
				if (listenner != null) {
					listenner.onCancel();
				}
			}
		});
	}
}
