/*
 * Fetches the user's list of MyCompanyInfo records from the server one page at a time and shows
 * them in a list with a load-more footer. getCompanyList posts the start and limit values, and the
 * listener turns the response into a list plus a server total. It then sends a message to
 * mHandler, which builds the adapter on the first page or appends on later pages. The handler also
 * advances mStart and turns load-more off once mStart reaches mTotal. Tapping a row opens
 * MyCompanyDetailActivity with that row's record.
 */
package com.melnovel.kuaigo.activity.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.activity.MyCompanyDetailActivity;
import com.melnovel.kuaigo.adapter.MyCompanyListAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MyJobList extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	ImageButton btn_back;
	private EditText mSearchEditText;
	TextView mTitleTextView;
	TextView mCounts;
	private XListView mListView;
	/**
	 * Total row count reported by the server, compared with mStart after every handler message to
	 * decide whether another page exists.
	 */
	private int mTotal;
	private MyCompanyListAdapter mAdapter;
	/**
	 * Offset of the next page to request; it grows by mLimit only after a non-empty page is shown,
	 * so 0 becomes 10, then 20.
	 */
	private int mStart = 0;
	private int mLimit = 10;
	private List<MyCompanyInfo> mCompanyList;
	private boolean isLoaded;
	/**
	 * Stays false for the first fetch and becomes true on the first load-more, choosing between
	 * building the adapter and appending to it.
	 */
	private boolean mIsMore;

	protected LoadingProgressDialog mLoadingProgressDialog;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_job_list);
		initView();
		mLoadingProgressDialog = new LoadingProgressDialog(this);
		getCompanyList();
	}

	public void initView() {
		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
		mTitleTextView.setText("我的工作任务");
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		mListView = (XListView) findViewById(R.id.lv_myjob_list);

		mSearchEditText = (EditText) findViewById(R.id.et_search_input);
		mSearchEditText.setHint("请输入关键字，如公司名称");
		
		mCounts = (TextView) findViewById(R.id.tv_job_counts);
	}

	private void getCompanyList() {
		CoreNetRequest request;
		String findRentSpotURL = "https://www.service-host.example/kuaigo/accountantContractView_listMyAccountantContractViewInfo.app";
		request = new CoreNetRequest(findRentSpotURL,
				getCompanyListRequestListener);
		request.setMothed("post");
		// 携带参数
		request.put("start", mStart);
		request.put("limit", mLimit);

		// The anonymous subclass keeps the generic type at runtime, so Gson can turn the response
		// data into a List of MyCompanyInfo.
		TypeToken<List<MyCompanyInfo>> token = new TypeToken<List<MyCompanyInfo>>() {
		};
		NetworkManager.getInstance().sendRequest(request, token.getType());
	}


	/**
	 * Left empty because pull-to-refresh is switched off when the first page is shown.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		mIsMore = true;
		getCompanyList();
	}

	private static final int LOADING_INIT = 1000;
	private static final int LOADING_ERROR = 1001;
	private static final int LOADING_REFRESH = 1002;
	private static final int LOADING_END = 1003;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 初次加载
			if (msg.what == LOADING_INIT) {
				CommonUtils.log("-------------->LOADING_INIT<---------------");
				mListView.setXListViewListener(MyJobList.this);
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(false);
				mAdapter = new MyCompanyListAdapter(MyJobList.this,
						mCompanyList);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(listviewOnItemClickListener);
				// Moves the offset past the first page so that the next load-more asks for the
				// following rows.
				mStart = mStart + mLimit;
				mListView.stopLoadMore();
			
			} else if (msg.what == LOADING_ERROR) {
				CommonUtils.log("-------------->LOADING_ERROR<---------------");
				mListView.setVisibility(View.GONE);
			} else if (msg.what == LOADING_REFRESH) {
				// Relies on mAdapter having been created by an earlier LOADING_INIT message.
				mAdapter.appendToList(mCompanyList);
				mStart = mStart + mLimit;
				mListView.stopLoadMore();
			} else if (msg.what == LOADING_END) {
				// A total of zero means the server has no rows at all, so the empty message is
				// shown instead of the end-of-list one.
				if(mTotal == 0){
					UIUtils.showCommonToast(
							MyJobList.this,
							MyJobList.this.getResources().getString(
									R.string.xlistview_toast_empty));
				}else{
				UIUtils.showCommonToast(
						MyJobList.this,
						MyJobList.this.getResources().getString(
								R.string.xlistview_toast_in_the_end));
				}
			}

			if (mLoadingProgressDialog != null
					&& mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}

			CommonUtils.log("mHandler-----> mStart" + mStart);
			CommonUtils.log("mHandler-----> mTotal" + mTotal);

			// Runs for every message type. For example, with mTotal 25 and mLimit 10, mStart
			// reaches 30 after the third page, so the footer is hidden. With mTotal 0, mStart 0
			// already meets the test.
			if (mStart >= mTotal) {
				mListView.setPullLoadEnable(false);
				mListView.stopAndHideLoadMore();
			} else {
				mListView.setPullLoadEnable(true);
			}
		}
	};

	private AdapterView.OnItemClickListener listviewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// List positions include header views, so the header count is subtracted to get the
			// adapter index; taps on headers or the footer fall outside the range and are ignored.
			int i = position - mListView.getHeaderViewsCount();
			if (i < 0 || i >= mAdapter.getCount()) {
				return;
			}
			MyCompanyInfo myCompanyInfo = mAdapter.getItem(i);
			Intent intent = new Intent(MyJobList.this,
					MyCompanyDetailActivity.class);
			// Passing the object as an extra requires MyCompanyInfo to be Serializable or
			// Parcelable.
			intent.putExtra("item", myCompanyInfo);
			startActivity(intent);
			CommonUtils.log("mAdapter.getItem(" + i + ").getCompanyName():"
					+ (mAdapter.getItem(i).getCompanyName()));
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

	private OnRequestListener getCompanyListRequestListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();
			if (CommonUtils.isReturnDataSuccess(session)) {
				mCompanyList = (List<MyCompanyInfo>) session.getResponse()
						.getData();
				
				mTotal = session.getResponse().getTotal();
				// A null data list sends no message, so the handler's paging checks do not run for
				// that response.
				if (mCompanyList != null) {
					// Shows the size of the page just received, not mTotal.
					mCounts.setText("共" + mCompanyList.size() + "个");
					if (mCompanyList.size() > 0) {
						// The empty-page case below goes to LOADING_END whether or not this was a
						// load-more.
						if (mIsMore) {
							mHandler.sendEmptyMessage(LOADING_REFRESH);
						} else {
							mHandler.sendEmptyMessage(LOADING_INIT);
						}
					} else {
						mHandler.sendEmptyMessage(LOADING_END);

					}
				}
			} else {
				CommonUtils.accessNetWorkFailtureTip(MyJobList.this, session, false);
				// Stops the footer spinner on failure, since no handler message is sent in this
				// case.
				mListView.stopLoadMore();
			}

		}

	};

}
