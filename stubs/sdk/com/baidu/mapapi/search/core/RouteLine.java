/*
 * Stand-in for Baidu's route line (com.baidu.mapapi.search.core.RouteLine): only declared as a
 * field type by the app; it has no members.
 */
package com.baidu.mapapi.search.core;

public class RouteLine {
}
