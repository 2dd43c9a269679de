/*
 * Stand-in for Baidu's geocode answer (com.baidu.mapapi.search.geocode.GeoCodeResult): the found
 * coordinates and address, or an error.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	private final LatLng mLocation;
	private final String mAddress;

	GeoCodeResult(ERRORNO error, LatLng location, String address) {
		this.error = error;
		mLocation = location;
		mAddress = address;
	}

	public LatLng getLocation() {
		return mLocation;
	}

	public String getAddress() {
		return mAddress;
	}
}
