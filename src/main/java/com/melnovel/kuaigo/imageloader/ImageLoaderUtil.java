/*
 * Builds Universal Image Loader display options with exact scaling and both memory and disc
 * caching, optionally with rounded corners and a single placeholder drawable, and hands out the
 * first-display fade listener. The instance is created on the first getInstants call and reused
 * afterwards.
 */
package com.melnovel.kuaigo.imageloader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoaderUtil {

	/**
	 * Overwritten by each getDisplayImageOptions call, so it holds only the most recently built
	 * options.
	 */
	private DisplayImageOptions options = null;

	private static ImageLoaderUtil mInstants = null;

	public static ImageLoaderUtil getInstants() {
		if (mInstants == null) {
			mInstants = new ImageLoaderUtil();
		}
		return mInstants;
	}

	public DisplayImageOptions getDisplayImageOptions(boolean isRounded) {
		DisplayImageOptions.Builder buidler = new DisplayImageOptions.Builder();
		buidler.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisc(true);
		if (isRounded) {
			buidler.displayer(new RoundedBitmapDisplayer(20));
		}
		options = buidler.build();
		return options;
	}

	public DisplayImageOptions getDisplayImageOptions(boolean isRounded,
			int stubImage) {
		DisplayImageOptions.Builder buidler = new DisplayImageOptions.Builder();
		// The same stubImage resource is shown while loading, for an empty URI and on failure.
		buidler.imageScaleType(ImageScaleType.EXACTLY)
				.showStubImage(stubImage).showImageForEmptyUri(stubImage)
				.showImageOnFail(stubImage).cacheInMemory(true)
				.cacheOnDisc(true);
		if (isRounded) {
			buidler.displayer(new RoundedBitmapDisplayer(20));
		}
		options = buidler.build();
		return options;
	}

	/**
	 * Returns a new listener on each call; the fade-once behavior still holds across them because
	 * the seen-URI list is static.
	 */
	public static ImageLoadingListener getAnimateFirstDisplayListener() {
		return new AnimateFirstDisplayListener();
	}
}
