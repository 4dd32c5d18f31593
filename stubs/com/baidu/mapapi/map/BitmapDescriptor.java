/*
 * Stand-in for the Baidu map SDK's marker image (the map renderer can't be had here): the drawable
 * resource a marker shows.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
