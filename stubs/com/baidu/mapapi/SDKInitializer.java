/*
 * Stand-in for the Baidu map SDK's set-up, which can't be had here: the map renderer and the
 * geocoding service of this package are stand-ins that need no key and no native library.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
