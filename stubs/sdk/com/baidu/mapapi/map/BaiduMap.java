/*
 * Stand-in for Baidu's map controller (com.baidu.mapapi.map.BaiduMap), a renderer: nothing is drawn.
 * It keeps the overlays and markers added, the map status, the "my location" layer settings and
 * the listeners the app sets, so tests can read them and fire a marker or map click. A shown info
 * window's view is put inside the MapView, so its views can be found and clicked.
 */
package com.baidu.mapapi.map;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private final MapView mMapView;
	private final UiSettings mUiSettings = new UiSettings();
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private MapStatus mMapStatus = new MapStatus(null, 12f);
	private InfoWindow mInfoWindow;
	private boolean mMyLocationEnabled;
	private MyLocationData mMyLocationData;
	private MyLocationConfiguration mMyLocationConfiguration;
	private OnMapClickListener mOnMapClickListener;
	private OnMarkerClickListener mOnMarkerClickListener;
	private OnMapTouchListener mOnMapTouchListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		mMyLocationData = data;
	}

	public MyLocationData getLocationData() {
		return mMyLocationData;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		mMyLocationConfiguration = configuration;
	}

	public MyLocationConfiguration getLocationConfigeration() {
		return mMyLocationConfiguration;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mMapStatus = update.applyTo(mMapStatus);
	}

	/** No animation here: the new status applies at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return mMapStatus;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		mOverlays.add(overlay);
		return overlay;
	}

	/** The overlays added since the last clear(), in order. */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(mOverlays);
	}

	/** The markers among the overlays, in order. */
	public List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : mOverlays) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		return markers;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		mOverlays.clear();
		hideInfoWindow();
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		hideInfoWindow();
		mInfoWindow = infoWindow;
		View view = infoWindow.getView();
		if (mMapView != null && view != null) {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			mMapView.addView(view);
		}
	}

	public void hideInfoWindow() {
		if (mInfoWindow != null && mMapView != null && mInfoWindow.getView() != null) {
			mMapView.removeView(mInfoWindow.getView());
		}
		mInfoWindow = null;
	}

	/** The info window shown now, or null. */
	public InfoWindow getInfoWindow() {
		return mInfoWindow;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mOnMapClickListener = listener;
	}

	public OnMapClickListener getOnMapClickListener() {
		return mOnMapClickListener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return mOnMarkerClickListener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mOnMapTouchListener = listener;
	}

	public OnMapTouchListener getOnMapTouchListener() {
		return mOnMapTouchListener;
	}

	void dispatchMapTouch(MotionEvent event) {
		if (mOnMapTouchListener != null) {
			mOnMapTouchListener.onTouch(event);
		}
	}

	public interface OnMapClickListener {

		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {

		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapTouchListener {

		void onTouch(MotionEvent event);
	}
}
