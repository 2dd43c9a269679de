/*
 * Stand-in for Baidu's map view (com.baidu.mapapi.map.MapView), a renderer: a plain FrameLayout
 * that draws no map. It owns one BaiduMap (which keeps what the app puts on the map), passes touch
 * events to the map's touch listener, and holds the shown info window's view as a child.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap mBaiduMap = new BaiduMap(this);
	private boolean mZoomControlsShown = true;
	private boolean mScaleControlShown = true;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaiduMap getMap() {
		return mBaiduMap;
	}

	public void showZoomControls(boolean show) {
		mZoomControlsShown = show;
	}

	public void showScaleControl(boolean show) {
		mScaleControlShown = show;
	}

	public boolean isZoomControlsShown() {
		return mZoomControlsShown;
	}

	public boolean isScaleControlShown() {
		return mScaleControlShown;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		mBaiduMap.clear();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		mBaiduMap.dispatchMapTouch(event);
		super.dispatchTouchEvent(event);
		// the map takes every touch, as a map does
		return true;
	}
}
