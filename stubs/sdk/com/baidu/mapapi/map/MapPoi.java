/*
 * Stand-in for Baidu's map point of interest (com.baidu.mapapi.map.MapPoi), passed to
 * OnMapClickListener.onMapPoiClick; the stand-in map has no POIs.
 */
package com.baidu.mapapi.map;

public final class MapPoi {
}
