/*
 * Stand-in for Baidu's geocode query (com.baidu.mapapi.search.geocode.GeoCodeOption): the city and
 * address to look up.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

	String mCity;
	String mAddress;

	public GeoCodeOption city(String city) {
		mCity = city;
		return this;
	}

	public GeoCodeOption address(String address) {
		mAddress = address;
		return this;
	}
}
