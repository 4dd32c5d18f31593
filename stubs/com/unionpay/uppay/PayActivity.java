/*
 * Stand-in for the UnionPay payment plug-in's pay screen (UnionPay's payment service can't be had
 * here). Nothing pays, so it closes at once with the answer the plug-in gives when the user
 * cancels: RESULT_OK and "pay_result" = "cancel".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		finish();
	}
}
