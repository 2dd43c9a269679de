/*
 * Stand-in for Baidu's geocoding service (com.baidu.mapapi.search.geocode.GeoCoder), a remote
 * service (address to coordinates). Having no address database, it answers with the device's own
 * location as Android's LocationManager holds it (GPS, else network provider; Robolectric's
 * ShadowLocationManager can set it), or with RESULT_NOT_FOUND when none is known. The answer is
 * posted on the main looper, as the real service answers later.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean geocode(final GeoCodeOption option) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				OnGetGeoCoderResultListener listener = mListener;
				if (listener == null) {
					return;
				}
				Location location = LocationClient.lastKnownDeviceLocation(SDKInitializer.getContext());
				GeoCodeResult result;
				if (location == null) {
					result = new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, option.mAddress);
				} else {
					result = new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR,
							new LatLng(location.getLatitude(), location.getLongitude()), option.mAddress);
				}
				listener.onGetGeoCodeResult(result);
			}
		});
		return true;
	}

	/** After destroy no answer is delivered. */
	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}
}
