/*
 * Stand-in for Baidu's coordinate value (com.baidu.mapapi.model.LatLng): a latitude/longitude pair
 * whose toString() depends only on the two values (the app compares positions by toString()).
 */
package com.baidu.mapapi.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "latitude: " + latitude + ", longitude: " + longitude;
	}
}
