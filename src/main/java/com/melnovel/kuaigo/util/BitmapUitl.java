/*
 * Image helpers: compressImage re-encodes a bitmap as JPEG at falling quality until it fits
 * MAX_SIZE_KB and decodes the result back, bitmap2Bytes encodes once at the given quality, and
 * releaseImageViewResouce detaches and recycles an ImageView's bitmap. The first two need a
 * non-null bitmap; the third returns at once on null.
 */
package com.melnovel.kuaigo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 图片工具类
 */
public class BitmapUitl {

	/** 压缩后的最大体积(KB) */
	private static final int MAX_SIZE_KB = 100;

	/**
	 * 质量压缩，直到JPEG数据不超过100KB
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality drops by 10 per pass and stops at 10, so there are at most nine retries, and a
		// result still too large at 10 is kept. Integer division truncates, so anything under
		// 103,424 bytes counts as at most 100 KB and passes.
		while (baos.toByteArray().length / 1024 > MAX_SIZE_KB && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		// When decoding the compressed bytes fails, the original bitmap is returned instead of
		// null.
		return bitmap != null ? bitmap : image;
	}

	public static byte[] bitmap2Bytes(Bitmap bm, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		return baos.toByteArray();
	}

	/**
	 * 释放ImageView中的图片
	 */
	public static void releaseImageViewResouce(ImageView imageView) {
		if (imageView == null) {
			return;
		}
		Drawable drawable = imageView.getDrawable();
		// The view is cleared first so it no longer references a bitmap that is about to be
		// recycled.
		imageView.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
