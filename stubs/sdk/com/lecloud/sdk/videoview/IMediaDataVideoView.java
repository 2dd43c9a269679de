/*
 * Stand-in for LeCloud's player view interface (com.lecloud.sdk.videoview.IMediaDataVideoView).
 */
package com.lecloud.sdk.videoview;

import android.os.Bundle;

public interface IMediaDataVideoView {

	void setVideoViewListener(VideoViewListener listener);

	void setDataSource(Bundle bundle);

	void onStart();

	void onResume();

	void onPause();

	void onDestroy();
}
