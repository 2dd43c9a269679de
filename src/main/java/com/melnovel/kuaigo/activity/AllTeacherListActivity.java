/*
 * Shows a paged list of course teachers and opens a teacher's details when a row is tapped.
 * getCourseTeacherList sends the offset mStart and page size mLimit. The listener turns the reply
 * into a handler message, and the handler builds or extends the adapter, advances mStart and turns
 * load-more on or off by comparing it with mTotal. There is no search or refresh, so every request
 * after the first is a load-more append.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.TeacherListAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.TeacherInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/* 课程讲师列表页面
 */
public class AllTeacherListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private TextView mTitleTextView;
	private XListView mListView;

	private TeacherListAdapter mAdapter;
	private List<TeacherInfo> mTeacherList;
	/**
	 * mStart is the offset of the next page, advanced by mLimit after each non-empty page; mTotal
	 * is the server's total from the last successful reply.
	 */
	private int mStart = 0, mLimit = 10, mTotal;
	private boolean mIsMore; // 标识是否是加载更多数据

	private LoadingProgressDialog mLoadingProgressDialog;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_teacher_list);

		mLoadingProgressDialog = new LoadingProgressDialog(this);
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
		mLoadingProgressDialog.show();

		initView();
		getCourseTeacherList();
	}

	private void initView() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);

		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
		mTitleTextView.setText("授课讲师");

		// List callbacks, pull settings and the row click listener are only set up in the handler,
		// once the first page arrives.
		mListView = (XListView) findViewById(R.id.lv_allteacher);

	}

	/**
	 * 获取课程讲师信息列表 方法
	 */
	private void getCourseTeacherList() {
		CoreNetRequest request = new CoreNetRequest(
				"http://www.server.example/kuaigo/courseTeacherView_listCourseTeacherViewInfo.app",
				getTeacherListRequestListener);
		request.setMothed("post");

		// 封装参数
		request.put("start", mStart);
		request.put("limit", mLimit);

		// The TypeToken makes the response data parse as List<TeacherInfo>, which the listener
		// casts back.
		NetworkManager.getInstance().sendRequest(request,
				new TypeToken<List<TeacherInfo>>() {
				}.getType());
	}

	private OnRequestListener getTeacherListRequestListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();
			if (CommonUtils.isReturnDataSuccess(session)) {
				// Holds only the latest page; for load-more the handler appends it to the adapter.
				mTeacherList = (List<TeacherInfo>) session.getResponse()
						.getData();
				mTotal = session.getResponse().getTotal();
				// Null data sends no message, so the list and mStart stay as they were.
				if (null != mTeacherList) {
					if (mTeacherList.size() > 0) {
						if (mIsMore) {
							// 加载更多数据时
							mHandler.sendEmptyMessage(Constant.LOADING_MORE);
						} else {
							mHandler.sendEmptyMessage(Constant.LOADING_INIT);
						}
					} else {
						mHandler.sendEmptyMessage(Constant.LOADING_FINISH);
					}
				}

			} else {
				// On failure only the load-more state is ended, and mStart is unchanged, so the
				// next load-more asks for the same page again.
				CommonUtils.accessNetWorkFailtureTip(
						AllTeacherListActivity.this, session, false);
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
			super.handleMessage(msg);
			if (msg.what == Constant.LOADING_INIT) {
				CommonUtils.log("-------------->LOADING_INIT<---------------");

				// The activity becomes the XListView listener only after a non-empty first page.
				// Pull-to-refresh is switched off here.
				mListView.setXListViewListener(AllTeacherListActivity.this);
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(false);

				mAdapter = new TeacherListAdapter(getApplicationContext(),
						mTeacherList);
				mListView.setAdapter(mAdapter);
				mListView
						.setOnItemClickListener(listviewOnItemClickListener);
				// After the first page, mStart goes from 0 to 10 with mLimit 10.
				mStart = mStart + mLimit;
				mListView.stopLoadMore();

			} else if (msg.what == Constant.LOADING_ERROR) {
				CommonUtils.log("-------------->LOADING_ERROR<---------------");
				mListView.setVisibility(View.GONE);
			} else if (msg.what == Constant.LOADING_MORE) {
				// Appends the page and moves mStart on by one page, for example from 10 to 20.
				mAdapter.appendToList(mTeacherList);
				mStart = mStart + mLimit;
				mListView.stopLoadMore();
			} else if (msg.what == Constant.LOADING_FINISH) {
				// mTotal 0 means there are no teachers at all. Otherwise an empty page means the
				// offset has passed the end.
				if (mTotal == 0) {
					UIUtils.showCommonToast(
							AllTeacherListActivity.this,
							AllTeacherListActivity.this
									.getResources()
									.getString(
											R.string.xlistview_toast_empty));
				} else {
					UIUtils.showCommonToast(
							AllTeacherListActivity.this,
							AllTeacherListActivity.this
									.getResources()
									.getString(
											R.string.xlistview_toast_in_the_end));
				}
			}

			if (null != mLoadingProgressDialog
					&& mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}
			CommonUtils.log("mHandler-----> mStart" + mStart);
			CommonUtils.log("mHandler-----> mTotal" + mTotal);
			// Runs for every message. With mTotal 25, load-more stays on at mStart 10 and 20 and
			// turns off at 30, which also hides the footer.
			if (mStart >= mTotal) {
				mListView.setPullLoadEnable(false);
				mListView.stopAndHideLoadMore();
			} else {
				mListView.setPullLoadEnable(true);
			}
		}
	};

	/**
	 * Left empty; pull-to-refresh is disabled when the first page arrives.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// mIsMore is never reset in this activity, so every reply after this one is appended.
		mIsMore = true;
		getCourseTeacherList();
	}

	/**
	 * 点击一个讲师，跳转讲师详情页面
	 */
	private AdapterView.OnItemClickListener listviewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// XListView positions count header rows, so they are subtracted. The bounds check
			// ignores taps on header or footer rows.
			int realPostion = position - mListView.getHeaderViewsCount(); // .getHeaderViewsCount()并判断是否越界
			if (realPostion >= 0 && realPostion < mAdapter.getCount()) {
				TeacherInfo teacherInfo = mAdapter.getItem(realPostion);
				Intent intent = new Intent(AllTeacherListActivity.this,
						TeacherDetailActivity.class);
				// The whole TeacherInfo object is passed under the key "teacher", so it must be
				// Serializable or Parcelable for putExtra to accept it.
				intent.putExtra("teacher", teacherInfo);
				startActivity(intent);
				CommonUtils.log("mAdapter.getItem(" + realPostion
						+ ").getTeacherName():"
						+ mAdapter.getItem(realPostion).getTeacherName());
			}
		}
	};

}
