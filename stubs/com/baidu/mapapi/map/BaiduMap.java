/*
 * Stand-in for the Baidu map SDK's map controller, whose renderer and map tiles can't be had here:
 * it keeps the markers and the centre point, and its MapView draws them on a plain background.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final MapView mapView;
	final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	LatLng center;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void clear() {
		markers.clear();
		mapView.invalidate();
	}

	public void addOverlay(MarkerOptions options) {
		markers.add(options);
		mapView.invalidate();
	}

	public void setMapStatus(MapStatusUpdate update) {
		center = update.target;
		mapView.invalidate();
	}
}
