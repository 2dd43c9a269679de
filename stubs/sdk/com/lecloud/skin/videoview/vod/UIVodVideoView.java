/*
 * Stand-in for LeCloud's on-demand player view (com.lecloud.skin.videoview.vod.UIVodVideoView), a
 * player: a plain FrameLayout that plays nothing. It keeps the data source it was given and, once
 * given one, reports "prepared" (LeCloud PlayerEvent.PLAY_PREPARED, 208) through the listener,
 * posted on the main looper. onStart/onPause/onResume/onDestroy only change its playing state.
 */
package com.lecloud.skin.videoview.vod;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.lecloud.sdk.videoview.IMediaDataVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;

public class UIVodVideoView extends FrameLayout implements IMediaDataVideoView {

	/** LeCloud PlayerEvent.PLAY_PREPARED */
	private static final int PLAY_PREPARED = 208;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private VideoViewListener mListener;
	private Bundle mDataSource;
	private boolean mPlaying;
	private boolean mPlayingBeforePause;
	private boolean mDestroyed;

	public UIVodVideoView(Context context) {
		super(context);
	}

	@Override
	public void setVideoViewListener(VideoViewListener listener) {
		mListener = listener;
	}

	@Override
	public void setDataSource(Bundle bundle) {
		mDataSource = bundle;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mDestroyed && mListener != null) {
					mListener.onStateResult(PLAY_PREPARED, new Bundle());
				}
			}
		});
	}

	/** The data source last given, or null. */
	public Bundle getDataSource() {
		return mDataSource;
	}

	/** True after onStart, until paused or destroyed. */
	public boolean isPlaying() {
		return mPlaying;
	}

	@Override
	public void onStart() {
		if (!mDestroyed && mDataSource != null) {
			mPlaying = true;
		}
	}

	@Override
	public void onResume() {
		if (!mDestroyed) {
			mPlaying = mPlayingBeforePause;
		}
	}

	@Override
	public void onPause() {
		mPlayingBeforePause = mPlaying;
		mPlaying = false;
	}

	@Override
	public void onDestroy() {
		mDestroyed = true;
		mPlaying = false;
		mHandler.removeCallbacksAndMessages(null);
	}
}
