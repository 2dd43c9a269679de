/*
 * Stand-in for LeCloud's player event callback (com.lecloud.sdk.videoview.VideoViewListener):
 * player events by LeCloud event code, and the choice of a rate from the offered list.
 */
package com.lecloud.sdk.videoview;

import android.os.Bundle;

import java.util.LinkedHashMap;

public interface VideoViewListener {

	void onStateResult(int event, Bundle bundle);

	String onGetVideoRateList(LinkedHashMap<String, String> rates);
}
