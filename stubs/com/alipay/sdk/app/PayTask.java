/*
 * Stand-in for the AliPay SDK's PayTask (AliPay's payment service can't be had here). No AliPay app
 * or service pays, so every payment answers as the SDK does when the user leaves the cashier
 * without paying: resultStatus 6001, cancelled.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** 付款; 同 SDK 一样不能在主线程调用, 返回 "resultStatus={...};memo={...};result={...}" */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
