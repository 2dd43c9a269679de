/*
 * Stand-in for Baidu's location fix (com.baidu.location.BDLocation): latitude, longitude, accuracy
 * radius and address of a fix made by the stand-in LocationClient.
 */
package com.baidu.location;

public class BDLocation {

	private final double mLatitude;
	private final double mLongitude;
	private final float mRadius;
	private final Address mAddress;

	BDLocation(double latitude, double longitude, float radius, String address) {
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
		mAddress = new Address(address);
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public float getRadius() {
		return mRadius;
	}

	/** Never null; its address field is null when the device geocoder knew none. */
	public Address getAddress() {
		return mAddress;
	}
}
