/*
 * Reads the display metrics of an activity's window once, when the object is built, and uses them
 * to convert between dp and pixels and to size views relative to the screen width. getInstance
 * builds a new object on every call, so the metrics always come from the activity passed most
 * recently. Each sizing method overwrites the width and height of the view's existing layout
 * params, so the view must already have params.
 */
package com.melnovel.kuaigo.manager;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

public class ScreenWindowManager {

	public final static String TAG = "ScreenWindowManager";
	
	private static ScreenWindowManager mInstance;
	/**
	 * Filled by the constructor; every getter and conversion reads from this one snapshot.
	 */
	private DisplayMetrics mDisplayMetrics = new DisplayMetrics();

	private ScreenWindowManager(Activity context) {
		context.getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
	}

	/**
	 * Never returns a cached object; the static field just keeps the latest one.
	 */
	public static ScreenWindowManager getInstance(Activity context) {
		mInstance = new ScreenWindowManager(context);
		return mInstance;
	}

	public float getDensity() {
		return mDisplayMetrics.density;
	}

	public float getDensityDpi() {
		return mDisplayMetrics.densityDpi;
	}

	public float getWidthPixels() {
		return mDisplayMetrics.widthPixels;
	}

	public float getHeightPixels() {
		return mDisplayMetrics.heightPixels;
	}

	// multiplies the given value by the screen density
	public int dipTopx(float dpValue) {
		// Adding 0.5 before the int cast rounds non-negative results to nearest, e.g. 10dp at
		// density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
		return (int) (dpValue * this.mDisplayMetrics.density + 0.5f);
	}

	// divides the given value by the screen density
	public int pxTodip(float pxValue) {
		// E.g. 100px at density 3 gives 33.33 + 0.5, which truncates to 33.
		return (int) (pxValue / this.mDisplayMetrics.density + 0.5f);
	}

	public void setBinnerImageViewSize(ImageView imageView) {
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// Height is half the width, e.g. 1080 wide gives 540 high.
		params.height = (int) (getWidthPixels() / 2);
		params.width = (int) getWidthPixels();
		imageView.setLayoutParams(params);
	}

	public void setBinnerViewPagerSize(ViewPager v) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		params.height = (int) (getWidthPixels() / 2);
		params.width = (int) getWidthPixels();
		v.setLayoutParams(params);
	}

	public void setBannerSize(WebView v) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		// set the bannersize
		params.height = (int) (getWidthPixels() / 2.133);
		params.width = (int) getWidthPixels();
		v.setLayoutParams(params);
	}

	public void setSmallBannerSize(View btn) {
		ViewGroup.LayoutParams params = btn.getLayoutParams();
		params.width = (int) getWidthPixels();
		// E.g. 1080 * 2 / 3 = 720 in float before the cast.
		params.height = (int) (getWidthPixels() * 2 / 3);
		btn.setLayoutParams(params);
	}

	public void setSmallBannerSize_r(View v, int d1_width, int d2_height, int d3) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		// Float division by the int argument, then scaled, e.g. width 1080, d1_width 4, d3 3 gives
		// 270 * 3 = 810; a zero divisor yields Infinity, which the int cast turns into
		// Integer.MAX_VALUE.
		params.width = (int) (getWidthPixels() / d1_width * d3);
		params.height = (int) (getWidthPixels() / d2_height * d3);
		v.setLayoutParams(params);
	}
	
	public void screenInfoToString(){
		Log.d(TAG, "*********************");
		Log.d(TAG, "getDensity : "+getDensity());
		Log.d(TAG, "getDensityDpi : "+getDensityDpi());
		Log.d(TAG, "---------------------");
		Log.d(TAG, "getWidthPixels : "+getWidthPixels());
		Log.d(TAG, "getHeightPixels : "+getHeightPixels());
		Log.d(TAG, "---------------------");
		// E.g. 0.38472223 * 1080 ≈ 415.5, truncated to 415.
		Log.d(TAG, "getHomeSize : "+(int)(0.38472223f*getWidthPixels()));
	}
}
