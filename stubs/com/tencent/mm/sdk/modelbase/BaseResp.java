/*
 * Stand-in for the WeChat SDK's answer (WeChat sign-in and pay can't be had here): its type and
 * its error code, 0 for success.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public static final int ERR_USER_CANCEL = -2;

	public int errCode;

	public abstract int getType();
}
