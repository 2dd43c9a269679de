/*
 * Shows one image full screen by adding a black PhotoView window over the activity through
 * WindowManager, and removes that window on close. The mIsFulllScreen flag gates both steps:
 * showFullScreenImage adds a view only while the flag is clear and then sets it, and
 * closeFullScreenImage removes the view only while the flag is set. The image loads through
 * ImageLoader with the default icon as placeholder and the first-display fade.
 */
package com.melnovel.kuaigo.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.imageloader.ImageLoaderUtil;
import com.melnovel.kuaigo.view.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PhotoImageManager {

	public final static String TAG = "PhotoImageManager";

	private Activity mActivity;

	private PhotoView mPhotoView;

	private ImageLoader mImageLoader;
	
	private WindowManager mWindowManager;

	private boolean mIsFulllScreen;

	public PhotoImageManager(Activity activ) {
		mActivity = activ;
		mImageLoader = ImageLoader.getInstance();
		mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
	}

	public void showFullScreenImage(String imagUrl) {
		// setFullScreen always returns true after setting the flag, so this condition reduces to
		// the flag being clear; a second call while the image is showing does nothing.
		if (!mIsFulllScreen && setFullScreen()) {
			mPhotoView = new PhotoView(mActivity);
			mPhotoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mPhotoView.setBackgroundColor(mActivity.getResources().getColor(R.color.black));
			
			// FLAG_NOT_FOCUSABLE keeps key input going to the activity window underneath rather
			// than to this overlay.
			WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 5, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			mWindowManager.addView(mPhotoView, mLayoutParams);
			
			// An empty URL still shows the black overlay, just with no image loaded into it.
			if (!TextUtils.isEmpty(imagUrl)) {
				mImageLoader.displayImage(imagUrl, mPhotoView, ImageLoaderUtil.getInstants().getDisplayImageOptions(false, R.drawable.icon_default), ImageLoaderUtil.getAnimateFirstDisplayListener());
			}
		}
	}

	public boolean isFullScreen() {
		return mIsFulllScreen;
	}
	
	public boolean isShowFullImage() {
		return mIsFulllScreen && mPhotoView != null;
	}
	
	
	public void closeFullScreenImage() {
		if (mIsFulllScreen && mPhotoView != null) {
			// The flag is cleared before the view is removed; mPhotoView keeps its reference, and
			// isShowFullImage turns false through the flag alone.
			quitFullScreen();
			mWindowManager.removeView(mPhotoView);
		}
	}
	
	private boolean setFullScreen() {
		if (!mIsFulllScreen) {
			mIsFulllScreen = true;
		}
		return mIsFulllScreen;
	}

	private boolean quitFullScreen() {
		if (mIsFulllScreen) {
			mIsFulllScreen = false;
		}
		return mIsFulllScreen;
	}

}
