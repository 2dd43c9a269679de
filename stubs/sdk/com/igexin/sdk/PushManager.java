/*
 * Stand-in for Getui's push client (com.igexin.sdk.PushManager), a push service. It starts no
 * service and delivers nothing: push messages and the client id reach receiver/PushDemoReceiver as
 * broadcasts (sent by tests).
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static final PushManager sInstance = new PushManager();

	private Context mContext;

	private PushManager() {
	}

	public static PushManager getInstance() {
		return sInstance;
	}

	public void initialize(Context context) {
		mContext = context;
	}
}
