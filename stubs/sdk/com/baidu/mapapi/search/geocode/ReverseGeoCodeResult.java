/*
 * Stand-in for Baidu's reverse geocode answer (com.baidu.mapapi.search.geocode.ReverseGeoCodeResult);
 * the app never asks for a reverse geocode, so nothing makes one.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
