/*
 * Stand-in for Baidu's camera change (com.baidu.mapapi.map.MapStatusUpdate): a new center and/or
 * zoom that BaiduMap applies to its MapStatus.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	final LatLng mTarget;
	final float mZoom;

	MapStatusUpdate(LatLng target, float zoom) {
		mTarget = target;
		mZoom = zoom;
	}

	MapStatus applyTo(MapStatus current) {
		LatLng target = mTarget != null ? mTarget : current.target;
		float zoom = Float.isNaN(mZoom) ? current.zoom : mZoom;
		return new MapStatus(target, zoom);
	}
}
