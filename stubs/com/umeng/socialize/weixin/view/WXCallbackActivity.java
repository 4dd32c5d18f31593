/*
 * Stand-in for the Umeng share service's WeChat callback screen (the share service and WeChat
 * can't be had here): WeChat never calls back, so the screen closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
