/*
 * Stand-in for Baidu's "my location" layer settings (com.baidu.mapapi.map.MyLocationConfiguration):
 * keeps mode, direction flag and custom marker.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public final LocationMode locationMode;
	public final boolean enableDirection;
	public final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}

	public enum LocationMode {
		NORMAL
	}
}
