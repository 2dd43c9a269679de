/*
 * Plays one course's video on demand in a player view built in code and added to the layout
 * container. The course comes from the launch intent, and without its video data the screen shows
 * a toast and closes. Lifecycle calls are passed to the player: pause marks the screen as
 * backgrounded, resume acts only after such a pause, and destroy releases the player and removes
 * its view. The player listener picks the rate labelled 高清 as default and starts playback on event
 * 208.
 */
package com.melnovel.kuaigo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.pojo.CourseInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.lecloud.sdk.videoview.IMediaDataVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.skin.videoview.vod.UIVodVideoView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 课程视频点播页面
 */
public class VODActivity extends Activity {

	private CourseInfo mCourseInfo;

	private RelativeLayout mPlayerLayoutView;

	// 判断是否播放进入后台
	private boolean isBackgroud = false;
	private IMediaDataVideoView videoView;
	/**
	 * Last rate map received from the player.
	 */
	private LinkedHashMap<String, String> rateMap = new LinkedHashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vedio_layout);
		mCourseInfo = (CourseInfo) getIntent().getSerializableExtra(
				"courseInfo");
		mPlayerLayoutView = (RelativeLayout) findViewById(R.id.layout_player);
		// Built in code and added as a child, so onDestroy can remove it with removeAllViews.
		videoView = new UIVodVideoView(VODActivity.this);
		videoView.setVideoViewListener(mVideoViewListener);
		mPlayerLayoutView.addView((View) videoView);

		// Playback starts only when both the course and its video data are present.
		if (mCourseInfo != null
				&& (mCourseInfo == null || mCourseInfo.getLetvData() != null)) {
			// 开始播放
			startPlay();
		} else {
			UIUtils.showCommonToast(this, "获取播放视频失败，请重试!");
			finish();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		CommonUtils.log("isLand() :" + isLand());
	}

	/**
	 * 是否横屏
	 * 
	 * @return
	 */
	private boolean isLand() {
		Display getOrient = getWindowManager().getDefaultDisplay();
		return getOrient.getWidth() > getOrient.getHeight();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes only after an onPause; on first start, playback begins through event 208
		// instead.
		if (videoView != null && isBackgroud) {
			videoView.onResume();
		}
	}

	/**
	 * 设置点播数据源
	 */
	private void startPlay() {
		Bundle mBundle = new Bundle();
		mBundle.putString("uuid", "YOUR_LECLOUD_UUID");
		// The course's video unique id tells the player which video to load.
		mBundle.putString("vuid", mCourseInfo.getLetvData().getVideo_unique());
		videoView.setDataSource(mBundle);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (videoView != null) {
			videoView.onPause();
			isBackgroud = true;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		CommonUtils.log("VOD onDestroy()");
		// The player is destroyed before its view is removed and the reference dropped.
		videoView.onDestroy();
		mPlayerLayoutView.removeAllViews();
		videoView = null;
		super.onDestroy();
		isBackgroud = false;
	}

	/**
	 * 播放器相关事件处理
	 * 
	 * @param status
	 * @param bundle
	 */
	private void handlePlayerEvent(int status, Bundle bundle) {
		int statusCode;
		switch (status) {
		case 206:
			statusCode = bundle.getInt("status_code");
			break;
		case 208:
			// 此处进行自动播放，减少用户操作
			if (videoView != null) {
				CommonUtils.log("VOD ----> 开始播放");
				videoView.onStart();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 视频点播事件相关事件
	 * 
	 * @param status
	 * @param bundle
	 */
	private void handleVideoInfoEvent(int status, Bundle bundle) {
		// 视频信息事件
	}

	/**
	 * 直播相关事件
	 * 
	 * @param status
	 * @param bundle
	 */
	private void handleLiveEvent(int status, Bundle bundle) {
	}

	/**
	 * 播放器事件及清晰度列表回调，默认选择高清
	 */
	private VideoViewListener mVideoViewListener = new VideoViewListener() {

		@Override
		public void onStateResult(int event, Bundle bundle) {
			handleVideoInfoEvent(event, bundle);
			handlePlayerEvent(event, bundle);
			handleLiveEvent(event, bundle);
		}

		@Override
		public String onGetVideoRateList(LinkedHashMap<String, String> rates) {
			// Returns the key of the first rate whose label equals 高清, or "" if none does; for
			// {a→标清, b→高清} it returns "b".
			String defRate = "";
			rateMap = rates;
			for (Map.Entry<String, String> rat : rateMap.entrySet()) {
				if (rat.getValue().equals("高清")) {
					defRate = rat.getKey();
					break;
				}
			}
			return defRate;
		}
	};

	/**
	 * 计算视频容器的大小
	 * 
	 * @param context
	 * @param mWidth
	 * @param mHeight
	 * @return
	 */
	public RelativeLayout.LayoutParams computeContainerSize(Context context,
			int mWidth, int mHeight) {
		// Keeps the video's aspect ratio at full screen width, using integer division: width 1080
		// with a 640x360 video gives 1080*360/640 = 607. mWidth must be non-zero.
		int width = getScreenWidth(context);
		int height = width * mHeight / mWidth;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.width = width;
		params.height = height;
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		return params;
	}

	public int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		return width;
	}

	public int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		return height;
	}
}
