/*
 * Stand-in for Baidu's map marker (com.baidu.mapapi.map.Marker): an overlay that keeps its
 * position, icon, draggable flag and extra info, so tests can find it and fire a click with it.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	private LatLng mPosition;
	private final BitmapDescriptor mIcon;
	private final boolean mDraggable;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex, boolean draggable) {
		mPosition = position;
		mIcon = icon;
		mZIndex = zIndex;
		mDraggable = draggable;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}

	public boolean isDraggable() {
		return mDraggable;
	}
}
