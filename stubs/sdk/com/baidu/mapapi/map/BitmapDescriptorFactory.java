/*
 * Stand-in for Baidu's icon factory (com.baidu.mapapi.map.BitmapDescriptorFactory): builds
 * BitmapDescriptors that keep their source (resource id or view).
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null);
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(0, view);
	}
}
