/*
 * Stand-in for Baidu's map overlay (com.baidu.mapapi.map.Overlay): an item kept by BaiduMap, with
 * its z-index and extra info Bundle.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

	int mZIndex;
	private Bundle mExtraInfo;

	public int getZIndex() {
		return mZIndex;
	}

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
	}
}
