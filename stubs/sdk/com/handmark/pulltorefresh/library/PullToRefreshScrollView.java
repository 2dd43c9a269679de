/*
 * Stand-in for the pull-to-refresh library's scroll view (com.handmark.pulltorefresh.library.PullToRefreshScrollView),
 * a small working replacement: an RLScrollView that holds the content and refreshes when pulled
 * down from its top (see PullToRefreshBase).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.internal.RLScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<RLScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected RLScrollView createRefreshableView(Context context, AttributeSet attrs) {
		RLScrollView scrollView = new RLScrollView(context);
		scrollView.setFillViewport(true);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}
}
