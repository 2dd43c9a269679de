/*
 * Plays a 500 ms fade-in the first time each image URI finishes loading. On a load failure it logs
 * the failure type, and when memory ran out it also clears the image loader's memory cache and
 * requests garbage collection. The seen-URI list is a static synchronized list shared by every
 * instance, so a URI fades in only once per process, whichever listener loaded it.
 */
package com.melnovel.kuaigo.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.melnovel.kuaigo.util.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	public static final List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			// The view is cast to ImageView, so this listener must only be attached to ImageView
			// targets; a null bitmap skips the animation entirely.
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				displayedImages.add(imageUri);
				FadeInBitmapDisplayer.animate(imageView, 500);
			}
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		switch (failReason.getType()) {
		case DECODING_ERROR:
			CommonUtils.log("----------解码错误----------");
			break;
		case NETWORK_DENIED:
			CommonUtils.log("----------网络延迟----------");
			break;
		case OUT_OF_MEMORY:
			CommonUtils.log("----------Out Of Memory error----------");
			ImageLoader.getInstance().clearMemoryCache();
			System.gc();
			break;
		case UNKNOWN:
			CommonUtils.log("----------原因不明----------");
			break;
		default:
			break;
		}
	}

}
