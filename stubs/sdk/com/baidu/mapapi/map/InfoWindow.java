/*
 * Stand-in for Baidu's info window (com.baidu.mapapi.map.InfoWindow): keeps the view, position and
 * vertical offset; BaiduMap.showInfoWindow puts the view inside the MapView so it can be clicked.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	private final View mView;
	private final LatLng mPosition;
	private final int mYOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		mView = view;
		mPosition = position;
		mYOffset = yOffset;
	}

	public View getView() {
		return mView;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public int getYOffset() {
		return mYOffset;
	}
}
