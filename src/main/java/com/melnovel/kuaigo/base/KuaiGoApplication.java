/*
 * Process-wide application object that sets up the map SDK, the image loader and the LeCloud
 * player at start, and keeps a list of live activities for closing screens. onCreate stores the
 * instance before any initialisation so that getInstance returns the running object afterwards.
 * Activities join the list through addActivity in creation order, so the last entry is the newest.
 * The finish methods walk the list from the end, by class name, or in full. finishAllActivity ends
 * the process outright when the list is empty, which also cuts exit short.
 */
package com.melnovel.kuaigo.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.melnovel.kuaigo.activity.StartActivity;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.FileUtil;
import com.lecloud.sdk.config.LeCloudPlayerConfig;
import com.lecloud.sdk.listener.OnInitCmfListener;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class KuaiGoApplication extends Application {

	private static KuaiGoApplication mInstance;
	private List<Activity> mActivityList = new LinkedList<Activity>();
	/**
	 * Static so it can be read without the instance; exit sets it to false, while setting it to
	 * true is left to callers.
	 */
	public static boolean isNormalRunning = false;// 程序在屏幕前台显示
	private boolean isRefresh;// 重启app是否刷新页面
	/**
	 * Tracks the player's CDE start state: set by onCdeStartSuccess and cleared on a start failure
	 * or a CMF disconnect.
	 */
	public boolean cdeInitSuccess;
	public boolean isRun;
	public boolean isDown;
	public boolean isRefresh() {
		return isRefresh;
	}

	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	/**
	 * Returns the running application, which onCreate stores in mInstance.
	 */
	public static KuaiGoApplication getInstance() {
		if (mInstance == null) {
			mInstance = new KuaiGoApplication();
		}
		return mInstance;
	}

	public Context getApplicationContext() {
		return super.getApplicationContext();
	}

	/**
	 * A null context or no active network gives false; otherwise the result is whether the active
	 * network is available.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that code run from the initialisers below already gets this instance
		// from getInstance.
		mInstance = this;
		SDKInitializer.initialize(getApplicationContext());
		initApplication();
		initLeCloudPlayer();
	}

	@SuppressLint("NewApi")
	private void initStrictMode() {
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		builder.detectLeakedSqlLiteObjects();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder.detectActivityLeaks().detectLeakedClosableObjects();
		}

		builder.penaltyLog();

		StrictMode.VmPolicy vmp = builder.build();
		StrictMode.setVmPolicy(vmp);
	}

	private void initApplication() {
		initImageLoader2(getApplicationContext());
	}

	public void exit() {
		isNormalRunning = false;
		// With an empty list, finishAllActivity calls System.exit(0), so in that case the release
		// and gc below never run.
		finishAllActivity();
		AppParams.getInstance().release();

		System.gc();
	}

	public static void initImageLoader2(Context context) {
		File cacheDir = null;
		// External storage is used when available; otherwise the library's own cache directory for
		// the app is used.
		if (FileUtil.sdCardIsAvailable()) {
			cacheDir = new File(FileUtil.getCacheFilePath());
		} else {
			cacheDir = StorageUtils.getCacheDirectory(context);
		}

		CommonUtils.log("cacheDir.getPath() : " + cacheDir.getPath());

		// LIFO processing loads the most recently requested images first. The disk cache is
		// limited to 50 * 1024 * 1024 = 52,428,800 bytes and 100 files, and the memory cache is an
		// LRU of 2 * 1024 * 1024 = 2,097,152 bytes. One decoded size per image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.build();

		// Silences the image library's own log output for the whole process.
		L.disableLogging();
		ImageLoader.getInstance().init(config);
	}

	public void addActivity(Activity activity) {
		CommonUtils.log("GoodFoodApplication", "add activity to list : "
				+ activity.getClass().getSimpleName(), Log.DEBUG);
		mActivityList.add(activity);
		CommonUtils.log("mActivityList.size() : " + mActivityList.size());
	}

	public void finishActivityByNum(int num) {

		// size is read once, so the indices count down from the original end. With 5 activities
		// and num 2, indices 4 then 3 are finished and removed. Once i reaches size, the index
		// turns negative and the check skips it.
		int size = mActivityList.size();

		for (int i = 0; i < num; i++) {
			CommonUtils.log("finishActivityByNum -----> mActivityList.size() : "
					+ mActivityList.size());
			CommonUtils.log("finishActivityByNum -----> size - i - 1 : "
					+ (size - i - 1));

			if (size - i - 1 < mActivityList.size() && size - i - 1 >= 0) {
				mActivityList.get(size - i - 1).finish();
				mActivityList.remove(size - i - 1);
			}
		}
	}

	public void finishCurrentActivity() {

		if (mActivityList == null || mActivityList.size() <= 0)
			return;

		int size = mActivityList.size();
		CommonUtils.log("GoodFoodApplication", "finishCurrentActivity : "
				+ mActivityList.get(size - 1).getClass().getSimpleName(),
				Log.DEBUG);

		// Only drops the newest entry from the list; the activity itself is not finished here.
		mActivityList.remove(size - 1);
		CommonUtils.log("GoodFoodApplication", "mActivityList.size() : "
				+ mActivityList.size(), Log.DEBUG);
	}

	public int getActivitysCounts() {

		return mActivityList == null ? 0 : mActivityList.size();
	}

	public void finishToMainActivity() {
		try {
			// Removing through the iterator avoids a ConcurrentModificationException while walking
			// the list. Each activity whose simple class name lacks "MainActivity" is finished and
			// dropped, so every matching one stays.
			Iterator<Activity> iterator = mActivityList.iterator();
			while (iterator.hasNext()) {
				Activity activity = iterator.next();
				if (activity != null
						&& !activity.getClass().getSimpleName()
								.contains("MainActivity")) {
					activity.finish();
					iterator.remove();
				}
			}
		} catch (Exception e) {
			// Fall back to a fresh start
			startActivity(new Intent(getApplicationContext(),
					StartActivity.class));
			// On any failure while trimming, the app is sent to StartActivity and every listed
			// activity is finished.
			finishAllActivity();
		}
	}

	public void finishAllActivity() {
		CommonUtils.log("GoodFoodApplication", "finishAllActivity ",
				Log.DEBUG);
		CommonUtils.log("finishAll-------> mActivityList.size() : "
				+ mActivityList.size());
		if (mActivityList != null) {
			// An empty list means no screens remain, so the process is ended at once instead of
			// finishing anything.
			if (mActivityList.size() == 0) {
				System.exit(0);// 退出程序
			} else {
				try {
					for (int i = 0; i < mActivityList.size(); i++) {
						if (mActivityList.get(i) != null) {
							mActivityList.get(i).finish();
						}
					}
				} catch (Exception e) {
					// The list is cleared whether or not finishing threw part way, so it never
					// keeps references to finished activities.
					mActivityList.clear();
				}
				if (!mActivityList.isEmpty()) {
					mActivityList.clear();
				}
			}
		}
	}

	private void initLeCloudPlayer() {
		// getProcessName returns null when the pid is not found, and equals(null) is false, so in
		// that case the player is not initialised.
		String currentProcessName = getProcessName(this, android.os.Process.myPid());
		// Only initialise the player in the main process
		if (this.getApplicationInfo().packageName.equals(currentProcessName)) {
			SharedPreferences sp = getSharedPreferences("host", Context.MODE_PRIVATE);
			// The host mode is read from the "host" preferences file under key "host", and is 1
			// when nothing was saved.
			int mHostMode = sp.getInt("host", 1);
			try {
				LeCloudPlayerConfig.setLogOutputType(Log.DEBUG);
				LeCloudPlayerConfig.setHostType(mHostMode);
				LeCloudPlayerConfig.setmInitCmfListener(new OnInitCmfListener() {
					@Override
					public void onCmfCoreInitSuccess() {
					}

					@Override
					public void onCmfCoreInitFail() {

					}

					@Override
					public void onCmfDisconnected() {
						// A CMF disconnect marks the CDE as down and calls init again to restart
						// the player core; a failure there is only printed.
						try {
							cdeInitSuccess = false;
							LeCloudPlayerConfig
									.init(getApplicationContext());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCdeStartSuccess() {
						cdeInitSuccess = true;
						Log.d("huahua", "onCdeStartSuccess: ");
					}

					@Override
					public void onCdeStartFail() {
						cdeInitSuccess = false;
						Log.d("huahua", "onCdeStartFail: ");
					}
				});
				LeCloudPlayerConfig.init(getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Matches pid against the running-process list and returns that entry's name, or null when the
	 * list is unavailable or has no entry with that pid.
	 */
	private String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am
				.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

}
