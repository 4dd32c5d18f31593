/*
 * Stand-in for the WeChat SDK's interface to the WeChat app (WeChat sign-in and pay can't be had
 * here).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	/** 把 WeChat 传回的 intent 交给 handler，返回是否处理了 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
