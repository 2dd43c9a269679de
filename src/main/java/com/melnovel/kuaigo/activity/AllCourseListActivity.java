/*
 * Shows a paged list of courses that can be filtered by a search box and opens a course's details
 * when a row is tapped. Each request sends the offset mStart and page size mLimit, either to the
 * plain list endpoint or, when the search box has text, to the search endpoint. The shared
 * listener turns each reply into a handler message. The handler builds or extends the adapter,
 * advances mStart and compares it with the server total mTotal to switch load-more on or off.
 * Refresh and the search button reset mStart to 0 and mIsMore to false, so the next reply replaces
 * the rows instead of appending.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.CourseInfoListAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.CourseInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 课程列表页面
 */
public class AllCourseListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	// 控件 变量
	private TextView mTitleTextView;
	private EditText mSearchEditText;
	private XListView mListView;

	/**
	 * Created anew for each first page, so earlier rows are dropped; later pages are appended to
	 * it.
	 */
	private CourseInfoListAdapter mAdapter;
	private List<CourseInfo> mCourseList;
	/**
	 * mStart is the offset of the next page and only advances after a non-empty page is shown;
	 * mTotal is the server's total count from the last successful reply.
	 */
	private int mStart = 0, mLimit = 10, mTotal;
	/**
	 * Set true by onLoadMore and reset only by the search button and refresh; it decides whether a
	 * non-empty reply appends (LOADING_MORE) or replaces (LOADING_INIT).
	 */
	private boolean mIsMore; // 标识是否是加载更多数据

	private LoadingProgressDialog mLoadingProgressDialog;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_course_list);

		mLoadingProgressDialog = new LoadingProgressDialog(this);
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
		// Shown before the first request so the user sees loading until the listener replies.
		mLoadingProgressDialog.show();

		initView();
		getCourseList();
	}

	private void initView() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);

		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
		mTitleTextView.setText("课程列表");

		mListView = (XListView) findViewById(R.id.lv_allcourse);
		// Pull-down is enabled here, but the refresh and load-more callbacks are only registered
		// once the first page arrives in the handler.
		mListView.setPullRefreshEnable(true);

		mSearchEditText = (EditText) findViewById(R.id.et_search_input);
		mSearchEditText.setHint("请输入课程名称、关键字");

		findViewById(R.id.ib_search).setOnClickListener(this);
	}

	/**
	 * 获取课程信息列表 方法
	 */
	private void getCourseList() {
		CoreNetRequest request = new CoreNetRequest(
				"http://www.server.example/kuaigo/courseView_listCourseViewInfo.app",
				getJobListRequestListener);
		request.setMothed("post");

		// 封装参数
		request.put("start", mStart);
		request.put("limit", mLimit);

		// The TypeToken makes the response data parse as List<CourseInfo>, which the listener
		// casts back.
		NetworkManager.getInstance().sendRequest(request,
				new TypeToken<List<CourseInfo>>() {
				}.getType());
	}

	/**
	 * 根据课程名称搜索课程
	 */
	private void searchCourseList(String queryString) {
		// Sends the same paging parameters as getCourseList to the search endpoint, so refresh and
		// load-more keep the filter while the box has text.
		CoreNetRequest request = new CoreNetRequest(
				"http://www.server.example/kuaigo/courseView_searchCourseViewInfo.app",
				getJobListRequestListener);

		request.setMothed("post");
		// Callers only pass non-empty text; with empty text the parameter is left out.
		if (!TextUtils.isEmpty(queryString)) {
			request.put("queryString", queryString);
		}
		// 封装参数
		request.put("start", mStart);
		request.put("limit", mLimit);

		NetworkManager.getInstance().sendRequest(request,
				new TypeToken<List<CourseInfo>>() {
				}.getType());

	}

	/**
	 * Shared by both the list request and the search request, so both replies are handled the same
	 * way.
	 */
	private OnRequestListener getJobListRequestListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();
			if (CommonUtils.isReturnDataSuccess(session)) {
				// Holds only the latest page, not the whole list; for load-more the handler
				// appends it to the adapter.
				mCourseList = (List<CourseInfo>) session.getResponse()
						.getData();
				mTotal = session.getResponse().getTotal();
				// Null data sends no message, so the list and mStart stay as they were.
				if (null != mCourseList) {
					if (mCourseList.size() > 0) {
						if (mIsMore) {
							// 加载更多数据时
							mHandler.sendEmptyMessage(Constant.LOADING_MORE);
						} else {
							mHandler.sendEmptyMessage(Constant.LOADING_INIT);
						}
					} else {
						// An empty page ends paging; the handler then shows either the "empty" or
						// the "end of list" toast, depending on mTotal.
						mHandler.sendEmptyMessage(Constant.LOADING_FINISH);
					}
				}
			} else {
				CommonUtils.accessNetWorkFailtureTip(AllCourseListActivity.this,
						session, false);
				// On failure both XListView loading states are ended, and mStart is unchanged, so
				// the next load-more asks for the same page again.
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.ib_search: // 按课程名称搜索 按钮
			mLoadingProgressDialog.show();
			// A search restarts from offset 0 with mIsMore false, so the result replaces the
			// current rows.
			mIsMore = false;
			mStart = 0;

			if (TextUtils.isEmpty(mSearchEditText.getText().toString())) {
				getCourseList();
			} else {
				searchCourseList(mSearchEditText.getText().toString());
			}

			UIUtils.hideSoftInputMethod(AllCourseListActivity.this,
					mSearchEditText, false);

			break;

		default:
			break;
		}

	}

	/**
	 * 初始化 Handler
	 * 1000: 首次加载, 1001: 加载出错, 1002: 加载更多, 1003: 无数据
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is created with the no-argument constructor, so it runs on the looper of
			// the thread that builds the activity. The listener's replies are applied to the views
			// here.
			super.handleMessage(msg);
			if (msg.what == Constant.LOADING_INIT) {
				CommonUtils.log("-------------->LOADING_INIT<---------------");

				mListView.setVisibility(View.VISIBLE);
				// Registered only after a non-empty first page, so pull-to-refresh and load-more
				// callbacks cannot fire before that.
				mListView.setXListViewListener(AllCourseListActivity.this);
				// 初始化时设置可以上拉加载数据
				mListView.setPullLoadEnable(true);

				mAdapter = new CourseInfoListAdapter(getApplicationContext(),
						mCourseList);
				mListView.setAdapter(mAdapter);
				mListView
						.setOnItemClickListener(listviewOnItemClickListener);
				// After a first page, mStart goes from 0 to 10 with mLimit 10.
				mStart = mStart + mLimit;

				mListView.stopLoadMore();// 加载完成
				mListView.stopRefresh();
			} else if (msg.what == Constant.LOADING_ERROR) {
				CommonUtils.log("-------------->LOADING_ERROR<---------------");
				mListView.setVisibility(View.GONE);

			} else if (msg.what == Constant.LOADING_MORE) {
				// Appends the page; mStart then goes, for example, from 10 to 20.
				mAdapter.appendToList(mCourseList);
				mStart = mStart + mLimit;
				mListView.stopLoadMore();

			} else if (msg.what == Constant.LOADING_FINISH) {
				// mTotal 0 means the query has no results at all. Otherwise an empty page means
				// the offset has passed the end.
				if (mTotal == 0) {
					UIUtils.showCommonToast(
							AllCourseListActivity.this,
							AllCourseListActivity.this
									.getResources()
									.getString(
											R.string.xlistview_toast_empty));
				} else {
					UIUtils.showCommonToast(
							AllCourseListActivity.this,
							AllCourseListActivity.this
									.getResources()
									.getString(
											R.string.xlistview_toast_in_the_end));
				}
			}
			// The listener has usually dismissed the dialog already, so it is only dismissed here
			// if it is still showing.
			if (null != mLoadingProgressDialog
					&& mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}
			CommonUtils.log("mHandler-----> mStart" + mStart);
			CommonUtils.log("mHandler-----> mTotal" + mTotal);
			// Runs for every message. With mLimit 10 and mTotal 25, mStart 10 and 20 keep
			// load-more on, and 30 turns it off and hides the footer. mTotal 0 turns it off at
			// once.
			if (mStart >= mTotal) {
				mListView.setPullLoadEnable(false);
				mListView.stopAndHideLoadMore();
			} else {
				mListView.setPullLoadEnable(true);
			}

			// Hides the list when there are no results; a later LOADING_INIT makes it visible
			// again.
			if (mTotal == 0) { // 如果没有数据隐藏列表
				mListView.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onRefresh() {
		refreshData();
	}

	/**
	 * 刷新数据 方法，将整个页面的数据重新加载
	 */
	private void refreshData() {
		// Creates the dialog again if it is missing before showing it.
		if (null == mLoadingProgressDialog) {
			mLoadingProgressDialog = new LoadingProgressDialog(this);
		}
		mLoadingProgressDialog.show();
		
		mIsMore = false;
		// Reloads from the first page, with the adapter replaced, using whichever endpoint matches
		// the search box.
		mStart = 0;
		if (TextUtils.isEmpty(mSearchEditText.getText().toString())) {
			getCourseList();
		} else {
			searchCourseList(mSearchEditText.getText().toString());
		}
	}
	
	@Override
	public void onLoadMore() {
		// mStart is not touched, so the request asks for the offset left by the last page shown,
		// on the same endpoint as the current search text.
		mIsMore = true;
		if (TextUtils.isEmpty(mSearchEditText.getText().toString())) {
			getCourseList();
		} else {
			searchCourseList(mSearchEditText.getText().toString());
		}
	}

	/*
	 * 点击列表中的item，跳转课程详情
	 */
	private AdapterView.OnItemClickListener listviewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// XListView positions count header rows, so they are subtracted. The bounds check
			// ignores taps on header or footer rows.
			int realPostion = position - mListView.getHeaderViewsCount(); // .getHeaderViewsCount()并判断是否越界
			CommonUtils.log("position : " + realPostion);
			if (mAdapter != null && realPostion >= 0
					&& realPostion < mAdapter.getCount()) {
				CourseInfo courseInfo = mAdapter.getItem(realPostion);
				Intent intent = new Intent(AllCourseListActivity.this,
						CourseDetailActivity.class);
				// Only the course id is passed; the detail screen works from that id.
				intent.putExtra("courseId", courseInfo.getId());
				startActivity(intent);
				CommonUtils.log("mAdapter.getItem(" + realPostion
						+ ").getCourseName():"
						+ mAdapter.getItem(realPostion).getCourseName());
			}
		}
	};
}
