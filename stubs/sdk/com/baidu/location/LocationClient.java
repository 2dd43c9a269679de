/*
 * Stand-in for Baidu's location client (com.baidu.location.LocationClient), which asks a location
 * service of the device. This one reports the location Android's LocationManager holds (last known
 * GPS fix, else network fix; Robolectric's ShadowLocationManager can set it) to the registered
 * listeners, posted on the main looper, when start() or requestLocation() is called; with a scan
 * span of 1000 ms or more it reports again every span while started. The address comes from
 * android.location.Geocoder when the option asks for one and the geocoder gives one, else from the
 * fix's extras under "address" (where a test puts the street the device is in). When no
 * location is known the listeners get null.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LocationClient {

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location = makeLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
			if (mStarted && mOption.mScanSpan >= 1000) {
				mHandler.removeCallbacks(mReport);
				mHandler.postDelayed(mReport, mOption.mScanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public LocationClientOption getLocOption() {
		return mOption;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mReport);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mReport);
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** 0 when a report is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		mHandler.removeCallbacks(mReport);
		mHandler.post(mReport);
		return 0;
	}

	private BDLocation makeLocation() {
		Location location = lastKnownDeviceLocation(mContext);
		if (location == null) {
			// With no fix the listeners get null here, unlike Baidu's client, which reports a
			// BDLocation with an error location type.
			return null;
		}
		String address = mOption.mIsNeedAddress ? addressOf(location) : null;
		if (address == null && mOption.mIsNeedAddress && location.getExtras() != null) {
			address = location.getExtras().getString("address");
		}
		// The device's coordinates are passed through unchanged and the coordinate type is
		// ignored, unlike Baidu's client, which converts them to the type asked for (such as
		// bd09ll).
		return new BDLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy(), address);
	}

	private String addressOf(Location location) {
		try {
			List<android.location.Address> found = new Geocoder(mContext, Locale.getDefault())
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (found == null || found.isEmpty()) {
				return null;
			}
			android.location.Address a = found.get(0);
			StringBuilder text = new StringBuilder();
			for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
				if (a.getAddressLine(i) != null) {
					text.append(a.getAddressLine(i));
				}
			}
			if (text.length() == 0) {
				String[] parts = { a.getAdminArea(), a.getLocality(), a.getSubLocality(),
						a.getThoroughfare(), a.getSubThoroughfare() };
				for (String part : parts) {
					if (part != null) {
						text.append(part);
					}
				}
			}
			return text.length() == 0 ? null : text.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The device's last known location: GPS provider first, then network provider; null when
	 * neither has one (or the context is null or location access is refused).
	 */
	public static Location lastKnownDeviceLocation(Context context) {
		if (context == null) {
			return null;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			} catch (SecurityException e) {
				// no location permission: this provider gives nothing
			} catch (IllegalArgumentException e) {
				// provider unknown on this device
			}
		}
		return null;
	}
}
