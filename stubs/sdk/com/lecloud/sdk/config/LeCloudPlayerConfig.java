/*
 * Stand-in for LeCloud's player setup (com.lecloud.sdk.config.LeCloudPlayerConfig), which starts
 * the player's native core and download service. This one keeps the settings and, on init, reports
 * success (core init, then service start) through the listener, posted on the main looper.
 */
package com.lecloud.sdk.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lecloud.sdk.listener.OnInitCmfListener;

public class LeCloudPlayerConfig {

	private static int sLogOutputType;
	private static int sHostType;
	private static OnInitCmfListener sInitCmfListener;

	public static void setLogOutputType(int type) {
		sLogOutputType = type;
	}

	public static void setHostType(int hostType) {
		sHostType = hostType;
	}

	public static int getHostType() {
		return sHostType;
	}

	public static void setmInitCmfListener(OnInitCmfListener listener) {
		sInitCmfListener = listener;
	}

	public static void init(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				OnInitCmfListener listener = sInitCmfListener;
				if (listener != null) {
					listener.onCmfCoreInitSuccess();
					listener.onCdeStartSuccess();
				}
			}
		});
	}
}
