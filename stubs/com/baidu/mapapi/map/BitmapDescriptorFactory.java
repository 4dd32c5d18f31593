/*
 * Stand-in for the Baidu map SDK's marker image factory (the map renderer can't be had here).
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
