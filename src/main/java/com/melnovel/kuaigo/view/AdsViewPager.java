package com.melnovel.kuaigo.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melnovel.kuaigo.adapter.AdsViewPagerAdapter;

/**
 * 广告轮播 ViewPager. The owner's handler advances the pages (message 0); while the user touches
 * the pager the pending advance is dropped, and on release message 1 asks the handler to schedule
 * the next one.
 */
public class AdsViewPager extends ViewPager {

	private static final int MSG_NEXT_PAGE = 0;
	private static final int MSG_DELAY_NEXT_PAGE = 1;

	private Handler mHandler;

	public AdsViewPager(Context context) {
		super(context);
	}

	public AdsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Without a handler, touches never pause or restart the page advance.
	 */
	public void setInfinateAdapter(Handler handler, AdsViewPagerAdapter adapter) {
		mHandler = handler;
		setAdapter(adapter);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mHandler != null) {
			// The action is not masked, so second-finger down and up events fall to default and
			// change nothing.
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				mHandler.removeMessages(MSG_NEXT_PAGE);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Any queued delay request is removed first, so one release queues exactly one
				// MSG_DELAY_NEXT_PAGE.
				mHandler.removeMessages(MSG_NEXT_PAGE);
				mHandler.removeMessages(MSG_DELAY_NEXT_PAGE);
				mHandler.sendEmptyMessage(MSG_DELAY_NEXT_PAGE);
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
