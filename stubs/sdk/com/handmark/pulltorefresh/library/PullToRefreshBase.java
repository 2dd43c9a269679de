/*
 * Stand-in for the pull-to-refresh library's base view (com.handmark.pulltorefresh.library.PullToRefreshBase),
 * a small working replacement: a vertical LinearLayout holding the refreshable view. Children put
 * into it (from a layout or addView) go into the refreshable view. Pulling down while the content
 * is at its top by more than 64dp, or calling setRefreshing(), calls the OnRefreshListener once
 * until onRefreshComplete(). No header is drawn.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	private final T mRefreshableView;
	private final int mTouchSlop;
	private final float mPullDistance;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mBeingDragged;
	private float mDownY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = 64 * context.getResources().getDisplayMetrics().density;
		mRefreshableView = createRefreshableView(context, attrs);
		// straight to LinearLayout: the addView override below would put it inside itself
		super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content shows its top, so a pull down means "refresh". */
	protected abstract boolean isReadyForPullStart();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("the refreshable view cannot hold children");
		}
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** Starts a refresh as a pull would: the listener is called unless one is running. */
	public final void setRefreshing() {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = event.getY();
				mBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mRefreshing && mMode == Mode.PULL_FROM_START && isReadyForPullStart()
						&& event.getY() - mDownY > mTouchSlop) {
					mBeingDragged = true;
				}
				break;
			default:
				mBeingDragged = false;
				break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = event.getY();
				return mMode == Mode.PULL_FROM_START && isReadyForPullStart();
			case MotionEvent.ACTION_MOVE:
				return mBeingDragged;
			case MotionEvent.ACTION_UP:
				if (mBeingDragged && event.getY() - mDownY > mPullDistance) {
					mBeingDragged = false;
					setRefreshing();
					return true;
				}
				mBeingDragged = false;
				return false;
			default:
				mBeingDragged = false;
				return false;
		}
	}

	public enum Mode {
		PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {

		void onRefresh(PullToRefreshBase<V> refreshView);
	}
}
