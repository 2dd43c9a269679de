/*
 * Registers each activity with the application on creation and routes gallery and crop results: a
 * gallery pick is sent on to cropping, and the cropped bitmap is saved to a file and handed to the
 * OnCropImageListener. Subclasses get every result through activityResult.
 */
package com.melnovel.kuaigo.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.common.Constant;
import com.melnovel.kuaigo.manager.CropImageManager;

import java.io.File;

/**
 * 所有界面的基类：登记到 KuaiGoApplication 的界面列表，处理选图裁剪的结果。
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected KuaiGoApplication mApplication;

	protected Context context;

	private OnCropImageListener mOnCropImageListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		mApplication = KuaiGoApplication.getInstance();
		mApplication.addActivity(this);
	}

	/**
	 * 设置后，CropImageManager 选图裁剪的结果交给该监听
	 */
	public void setOnCropImageListener(OnCropImageListener listener) {
		mOnCropImageListener = listener;
	}

	/**
	 * 标题栏按钮等在布局中以 android:onClick="onClick" 绑定
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Crop handling runs only when a listener is set and the result is OK with data; otherwise
		// these results pass through untouched.
		if (mOnCropImageListener != null && resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case Constant.PHOTO_REQUEST_GALLERY:
				if (data.getData() != null) {
					// Starts the crop screen, whose result comes back here with PHOTO_REQUEST_CUT.
					CropImageManager.getInstance(this).cropImage(data.getData());
				}
				break;
			case Constant.PHOTO_REQUEST_CUT:
				// The crop screen returns the bitmap in the "data" extra because CropImageManager
				// asks for return-data.
				Bitmap bitmap = data.getParcelableExtra("data");
				if (bitmap != null) {
					File file = CropImageManager.getInstance(this).saveCropBitmap(bitmap);
					// If saving failed, the listener still gets the bitmap, but with a null path
					// and name.
					String photoPath = file != null ? file.getAbsolutePath() : null;
					String photoName = file != null ? file.getName() : null;
					mOnCropImageListener.getCropBitmap(bitmap, photoPath, photoName);
				}
				break;
			default:
				break;
			}
		}
		// Called for every result, crop ones included, so subclasses must ignore request codes
		// they do not own.
		activityResult(requestCode, resultCode, data);
	}

	/**
	 * 子类处理其他界面返回的结果
	 */
	protected void activityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 图片裁剪完成回调
	 */
	public interface OnCropImageListener {
		/**
		 * @param bitmap 裁剪后的图片
		 * @param photoPath 图片保存的本地路径
		 * @param photoName 图片文件名(上传时的对象名)
		 */
		void getCropBitmap(Bitmap bitmap, String photoPath, String photoName);
	}
}
