/*
 * Stand-in for Baidu's overlay description (com.baidu.mapapi.map.OverlayOptions): the options
 * BaiduMap.addOverlay turns into an Overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay createOverlay();
}
