/*
 * Stand-in for the pull-to-refresh library's inner scroll view
 * (com.handmark.pulltorefresh.library.internal.RLScrollView): a plain ScrollView, the view that
 * PullToRefreshScrollView refreshes and that holds its content.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class RLScrollView extends ScrollView {

	public RLScrollView(Context context) {
		super(context);
	}

	public RLScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
