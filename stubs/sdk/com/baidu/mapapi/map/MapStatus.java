/*
 * Stand-in for Baidu's map camera state (com.baidu.mapapi.map.MapStatus): the center point and zoom
 * level BaiduMap keeps.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static final class Builder {

		private LatLng mTarget;
		// NaN means "keep the map's current zoom"
		private float mZoom = Float.NaN;

		public Builder() {
		}

		public Builder target(LatLng target) {
			mTarget = target;
			return this;
		}

		public Builder zoom(float zoom) {
			mZoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(mTarget, mZoom);
		}
	}
}
