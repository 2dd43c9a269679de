/*
 * Handles pinch zoom by scaling the whole view with setScaleX and setScaleY, keeping the factor in
 * mScale between 1 and 3.
 */
package com.melnovel.kuaigo.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 查看大图的 ImageView：图片按比例居中显示，双指缩放 (1x - 3x)。
 */
public class PhotoView extends ImageView {

	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 3.0f;

	private ScaleGestureDetector mScaleDetector;
	private float mScale = MIN_SCALE;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Factors compound and are clamped: at 2.5 a factor of 1.5 gives 3.75,
						// stored as 3.0.
						mScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
						setScaleX(mScale);
						setScaleY(mScale);
						return true;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		super.onTouchEvent(event);
		// Returning true keeps later pointer events coming to the detector even when ImageView
		// would not claim them.
		return true;
	}
}
