/*
 * Stand-in for the WeChat SDK's request (WeChat sign-in and pay can't be had here).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public abstract int getType();
}
