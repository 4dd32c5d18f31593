/*
 * Stand-in for the Baidu map SDK's map view, whose renderer and map tiles can't be had here: a
 * plain view that draws a blank map with its markers placed around the centre point and the
 * centre's coordinates.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	/** 每度纬度/经度对应的像素数 */
	private static final float PIXELS_PER_DEGREE = 20000f;

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.markers.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(238, 234, 225));
		if (map.center == null) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		for (MarkerOptions marker : map.markers) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), marker.icon.resourceId);
			float x = cx + (float) (marker.position.longitude - map.center.longitude) * PIXELS_PER_DEGREE;
			float y = cy - (float) (marker.position.latitude - map.center.latitude) * PIXELS_PER_DEGREE;
			canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight(), paint);
		}
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(12 * getResources().getDisplayMetrics().density);
		canvas.drawText(String.format("%.6f, %.6f", map.center.latitude, map.center.longitude),
				8, getHeight() - 8, paint);
	}
}
