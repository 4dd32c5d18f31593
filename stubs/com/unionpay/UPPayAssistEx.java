/*
 * Stand-in for the UnionPay payment plug-in's entry (UnionPay's payment service can't be had here).
 * Like the plug-in it opens its pay screen (uppay.PayActivity) for result with request code 10;
 * that screen answers unpaid.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
	public static final int PLUGIN_VALID = 0;
	/** 支付控件返回结果的 requestCode */
	public static final int REQUEST_CODE = 10;

	/** 用交易流水号 tn(orderInfo) 付款, mode "00" 为正式环境; 结果在调用者的 onActivityResult 的 "pay_result" 中 */
	public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
		// Ignores orderInfo and mode and always returns PLUGIN_VALID; UnionPay's reports a missing
		// plug-in.
		activity.startActivityForResult(new Intent(activity, PayActivity.class), REQUEST_CODE);
		return PLUGIN_VALID;
	}
}
