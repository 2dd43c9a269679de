/*
 * Stand-in for Baidu's route planning service (com.baidu.mapapi.search.route.RoutePlanSearch), a
 * remote service: the app only creates it and never searches with it.
 */
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}
}
