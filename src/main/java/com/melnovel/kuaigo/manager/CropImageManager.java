/*
 * Each getInstance call makes a fresh instance bound to one activity, holding no other state. The
 * calls run in the order getNewPhoto, then cropImage with the picked Uri, then saveCropBitmap on
 * the returned bitmap.
 */
package com.melnovel.kuaigo.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.melnovel.kuaigo.common.Constant;
import com.melnovel.kuaigo.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 从图库选图并裁剪。选图和裁剪的结果回到 activity 的 onActivityResult，由 BaseActivity 处理后交给
 * BaseActivity.OnCropImageListener。
 */
public class CropImageManager {

	/** 裁剪输出的宽高 */
	private static final int CROP_SIZE = 480;

	private Activity mActivity;

	private CropImageManager(Activity activity) {
		mActivity = activity;
	}

	public static CropImageManager getInstance(Activity activity) {
		return new CropImageManager(activity);
	}

	/**
	 * 打开图库选择图片
	 */
	public void getNewPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		mActivity.startActivityForResult(intent, Constant.PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 裁剪选中的图片，裁剪结果以 "data" 返回
	 */
	public void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Asks for a square crop of CROP_SIZE by CROP_SIZE pixels.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		// Asks for the bitmap in the result's "data" extra rather than a file, which is where
		// BaseActivity reads it.
		intent.putExtra("return-data", true);
		mActivity.startActivityForResult(intent, Constant.PHOTO_REQUEST_CUT);
	}

	/**
	 * 把裁剪后的图片存为缓存目录下的JPEG文件
	 * 
	 * @return 保存的文件，失败时为null
	 */
	public File saveCropBitmap(Bitmap bitmap) {
		// getExternalCacheDir returns null when external storage is unavailable, and the app's
		// internal cache is used then.
		File dir = mActivity.getExternalCacheDir();
		if (dir == null) {
			dir = mActivity.getCacheDir();
		}
		// The millisecond timestamp keeps names distinct for saves made in different milliseconds.
		File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			// The stream is still closed in finally after this return.
			return file;
		} catch (IOException e) {
			// Write failures yield null, which BaseActivity passes on as a null path and name.
			CommonUtils.printStackTrace(e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					CommonUtils.printStackTrace(e);
				}
			}
		}
	}
}
