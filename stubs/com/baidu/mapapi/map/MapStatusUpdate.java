/*
 * Stand-in for the Baidu map SDK's change of the map's view (the map renderer can't be had here):
 * the point to centre on.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}
