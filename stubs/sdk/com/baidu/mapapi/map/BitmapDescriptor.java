/*
 * Stand-in for Baidu's marker icon (com.baidu.mapapi.map.BitmapDescriptor): keeps the drawable
 * resource id or the view the icon was made from; nothing is rendered.
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

	private final int mResourceId;
	private final View mView;

	BitmapDescriptor(int resourceId, View view) {
		mResourceId = resourceId;
		mView = view;
	}

	/** The drawable resource id given to fromResource, or 0. */
	public int getResourceId() {
		return mResourceId;
	}

	/** The view given to fromView, or null. */
	public View getView() {
		return mView;
	}
}
