/*
 * Stand-in for Baidu's marker description (com.baidu.mapapi.map.MarkerOptions): keeps position,
 * icon, z-index and draggable flag for the Marker that BaiduMap.addOverlay makes from it.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

	private LatLng mPosition;
	private BitmapDescriptor mIcon;
	private int mZIndex;
	private boolean mDraggable;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		mZIndex = zIndex;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		mDraggable = draggable;
		return this;
	}

	@Override
	Overlay createOverlay() {
		return new Marker(mPosition, mIcon, mZIndex, mDraggable);
	}
}
