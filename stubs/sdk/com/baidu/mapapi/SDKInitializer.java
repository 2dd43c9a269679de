/*
 * Stand-in for Baidu's map SDK initializer (com.baidu.mapapi.SDKInitializer). The real one loads
 * the native map engine and checks the app key; this one only remembers the application context.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context;
	}

	/** The context given to initialize, or null before that. */
	public static Context getContext() {
		return sContext;
	}
}
