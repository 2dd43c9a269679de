/*
 * Stand-in for Baidu's map gesture settings (com.baidu.mapapi.map.UiSettings): keeps the flags.
 */
package com.baidu.mapapi.map;

public final class UiSettings {

	private boolean mZoomGesturesEnabled = true;
	private boolean mOverlookingGesturesEnabled = true;
	private boolean mRotateGesturesEnabled = true;

	UiSettings() {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		mZoomGesturesEnabled = enabled;
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		mOverlookingGesturesEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		mRotateGesturesEnabled = enabled;
	}

	public boolean isZoomGesturesEnabled() {
		return mZoomGesturesEnabled;
	}

	public boolean isOverlookingGesturesEnabled() {
		return mOverlookingGesturesEnabled;
	}

	public boolean isRotateGesturesEnabled() {
		return mRotateGesturesEnabled;
	}
}
