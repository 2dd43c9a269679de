package com.melnovel.kuaigo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * A header row shows the pull-to-refresh state; pulling the list down from its top past
 * PULL_REFRESH_DISTANCE and letting go calls onRefresh. A footer row shows "load more" while
 * pull-load is enabled; scrolling to the end of the list or tapping the footer calls onLoadMore.
 * Each header and footer counts in getHeaderViewsCount()/getFooterViewsCount() (one of each).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Converted with the screen density in onTouchEvent; at density 2 the threshold is 120px.
	 */
	private static final int PULL_REFRESH_DISTANCE = 60; // dp

	private IXListViewListener mListViewListener;
	private OnScrollListener mScrollListener;

	private LinearLayout mHeaderView;
	private TextView mHeaderText;
	private LinearLayout mFooterView;
	private TextView mFooterText;
	private boolean mIsFooterReady = false;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;

	private float mLastY = -1;
	private float mPullDistance = 0;
	private int mScrollState = SCROLL_STATE_IDLE;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Calls super because this class's own setOnScrollListener only stores an outside
		// listener. The list stays its own listener and forwards every event.
		super.setOnScrollListener(this);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);

		// The rows' containers stay in the list; only their text is hidden, so a hidden row takes
		// no height.
		mHeaderView = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setPadding(padding, padding, padding, padding);
		mHeaderText.setVisibility(View.GONE);
		mHeaderView.addView(mHeaderText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Passing false makes the header unselectable, so it never fires an item click.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setPadding(padding, padding, padding, padding);
		mFooterText.setText("查看更多");
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, before the first adapter, so it stays the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// The flag keeps later setAdapter calls from adding a second footer.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * enable or disable pull down refresh feature.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// While a refresh runs, the header stays visible until stopRefresh.
		if (!enable && !mPullRefreshing) {
			mHeaderText.setVisibility(View.GONE);
		}
	}

	/**
	 * enable or disable pull up load more feature.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Clears any pending load so the footer can trigger again.
			mPullLoading = false;
			mFooterText.setText("查看更多");
			mFooterText.setVisibility(View.VISIBLE);
		} else {
			mFooterText.setVisibility(View.GONE);
		}
	}

	/**
	 * stop refresh, reset header view.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		mHeaderText.setVisibility(View.GONE);
	}

	/**
	 * stop load more, reset footer view.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		// Resets the text only; the footer stays visible.
		mFooterText.setText("查看更多");
	}

	/**
	 * stop load more and hide the footer: the last page has been loaded.
	 */
	public void stopAndHideLoadMore() {
		// Scrolls and footer taps stop calling onLoadMore until setPullLoadEnable(true).
		mEnablePullLoad = false;
		mPullLoading = false;
		mFooterText.setText("查看更多");
		mFooterText.setVisibility(View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stored and forwarded by onScrollStateChanged and onScroll. Passing it to super would
		// replace this list's own load-more detection.
		mScrollListener = l;
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderText.setText("正在刷新...");
		mHeaderText.setVisibility(View.VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Many scroll events or taps during one load still call onLoadMore only once.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterText.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float threshold = PULL_REFRESH_DISTANCE * getResources().getDisplayMetrics().density;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y is not shifted by the list's own scrolling.
			mLastY = ev.getRawY();
			mPullDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// -1 means no ACTION_DOWN was seen since the last gesture ended, so this first move
			// has a delta of 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Tracks the pull only at the top of the list. Once a pull has started, upward moves
			// may shrink it, clamped at 0.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (deltaY > 0 || mPullDistance > 0)) {
				mPullDistance = Math.max(0, mPullDistance + deltaY);
				mHeaderText.setText(mPullDistance >= threshold ? "松开刷新" : "下拉刷新");
				mHeaderText.setVisibility(mPullDistance > 0 ? View.VISIBLE : View.GONE);
			}
			break;
		// Covers UP, CANCEL and, because getAction() keeps pointer-index bits, the secondary
		// pointer events; each of them ends the pull.
		default:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && mPullDistance >= threshold) {
				startRefresh();
			} else if (!mPullRefreshing) {
				mHeaderText.setVisibility(View.GONE);
			}
			mPullDistance = 0;
			break;
		}
		// Always passes the event on, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// onScroll reads this to ignore calls made by layout while the list is idle.
		mScrollState = scrollState;
		// Reaching the end by a scroll loads the next page; layout passes alone never do, so a
		// failed page is not requested again until the user scrolls or taps the footer.
		if (scrollState == SCROLL_STATE_IDLE && isLastRowVisible()) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only during a touch scroll or fling, with the last row in view.
		if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private boolean isLastRowVisible() {
		int count = getCount();
		// getCount() includes the header and footer. For example, 10 items give 12 rows, and the
		// end is reached when the last visible position is 11.
		return count > 0 && getLastVisiblePosition() >= count - 1;
	}

	/**
	 * implements this interface to get refresh/load more event.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
