/*
 * A menu dialog for a phone number, shown on construction. Its rows place a call, open an SMS
 * composer, copy the number to the clipboard, or cancel. The number is also shown as the title,
 * and every choice closes the dialog.
 */
package com.yx.association.util;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;

public class DialogPhoneCallSettings {
	private Dialog mDialog;
	private static final int ITEM_CALL = 1;
	private static final int ITEM_MESSAGE = 2;
	private static final int ITEM_COPY = 3;
	private static final int ITEM_CANCEL = 4;
	private Context context;

	private String phoneNumber = "";

	/**
	 * The number is used as-is in the tel: and smsto: URIs and on the clipboard.
	 */
	public DialogPhoneCallSettings(Context context, String phoneNumber) {
		this.phoneNumber = phoneNumber;
		this.context = context;
		showPhoneCallSettings();

	}

	private void showPhoneCallSettings() {
		mDialog = new Dialog(context, R.style.yunka_dialog);
		View contentView = View.inflate(context, R.layout.yx_dialog_phonecall_menu, null);
		TextView title = (TextView) contentView.findViewById(R.id.phone_number);
		TextView itemCall = (TextView) contentView.findViewById(R.id.phone_call);
		TextView itemMessage = (TextView) contentView.findViewById(R.id.phone_message);
		TextView itemCopy = (TextView) contentView.findViewById(R.id.phone_copy);
		TextView itemCancel = (TextView) contentView.findViewById(R.id.phone_cancel);

		title.setText(phoneNumber);

		mDialog.setContentView(contentView);
		setItemClickListener(ITEM_CALL, itemCall);
		setItemClickListener(ITEM_MESSAGE, itemMessage);
		setItemClickListener(ITEM_COPY, itemCopy);
		setItemClickListener(ITEM_CANCEL, itemCancel);

		mDialog.show();
	}

	private void setItemClickListener(final int type, TextView tv) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (type) {
				case ITEM_CALL:
					// ACTION_CALL dials directly and needs the CALL_PHONE permission. Without it,
					// startActivity throws a SecurityException.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
							+ phoneNumber));
					context.startActivity(intent);
					break;
				case ITEM_MESSAGE:
					// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the
					// number, with an empty body.
					Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
					Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					mIntent.putExtra("sms_body", "");

					context.startActivity(mIntent);
					break;
				case ITEM_COPY:
					// Uses the android.content ClipboardManager, whose setText stores the number
					// as plain text.
					ClipboardManager cmb = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(phoneNumber);
					Toast.makeText(context, "已复制到剪切板!", Toast.LENGTH_SHORT).show();
					break;
				case ITEM_CANCEL:
					break;
				}
				// Reached after every row, cancel included.
				mDialog.dismiss();
			}
		});
	}

}
