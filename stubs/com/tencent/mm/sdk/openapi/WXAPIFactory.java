/*
 * Stand-in for the WeChat SDK's factory, for WeChat sign-in and pay, which can't be had here. No
 * WeChat app pays, so the answer handed to a handler is a pay answer (type 5) that says unpaid: the
 * user cancelled (-2). Only a test puts another type or code in the intent, under EXTRA_TYPE and
 * EXTRA_ERR_CODE.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	public static final String EXTRA_TYPE = "wxapi_resp_type";
	public static final String EXTRA_ERR_CODE = "wxapi_resp_err_code";
	/** 微信支付的响应类型 */
	private static final int TYPE_PAY = 5;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				final int type = intent.getIntExtra(EXTRA_TYPE, TYPE_PAY);
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return type;
					}
				};
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ERR_USER_CANCEL);
				handler.onResp(resp);
				// Always true here; the SDK gives false for non-WeChat intents.
				return true;
			}
		};
	}
}
