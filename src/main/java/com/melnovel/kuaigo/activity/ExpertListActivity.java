/*
 * Shows a paged list of experts fetched by POST, either a listing filtered by an optional type id
 * or a search by query string, both chosen from intent extras. onCreate reads the extras, shows a
 * progress dialog, finds the views and requests the first page. The network listener stores the
 * received page and the server total in fields, then posts a message to mHandler, which builds the
 * adapter on the first page, appends on later pages and shows a toast on an empty page. mStart
 * moves forward by mLimit after each non-empty page, and the handler turns pull-to-load off once
 * mStart reaches mTotal. Tapping a row opens the detail screen with an expert id.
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
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.ExpertListAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.ExpertInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 专家列表页面
 */
public class ExpertListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Shown in onCreate and dismissed by both the listener and the handler; the handler checks
	 * isShowing first.
	 */
	private LoadingProgressDialog mLoadingProgressDialog;

	private TextView mTitleTextView;

	private XListView mListView;
	private ExpertListAdapter mAdapter;
	/**
	 * Holds only the most recently received page, not the whole list shown; the handler reads it
	 * to build or extend the adapter.
	 */
	private List<ExpertInfo> mExpertList;
	/**
	 * 本次加载的起始位置
	 */
	private int mStart = 0;
	/**
	 * 单页加载数据条数
	 */
	private int mLimit = 10;
	/**
	 * 服务器全部数据总条数
	 */
	private int mTotal;

	private String mExpertTypeStr;
	private int mExpertTypeId;

	/**
	 * False until the first onLoadMore; after that every non-empty result is appended instead of
	 * rebuilding the adapter.
	 */
	private boolean mIsMore;

	/** 搜索的字段 */
	private String queryString;
	/** 是否是搜索分页 */
	private boolean isSearch;

	private final static int LOADING_INIT = 1000;
	private final static int LOADING_ERROR = 1001;
	private final static int LOADING_APPEND_NEXT_PAGE = 1002;
	private final static int LOADING_LAST_PAGE = 1003;
	/**
	 * Created as a field, so it handles messages on the main thread's looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == LOADING_INIT) {
				CommonUtils.log("-------------->LOADING_INIT<---------------");
				mListView.setXListViewListener(ExpertListActivity.this);
				// 开启PullLoading
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(false);
				mAdapter = new ExpertListAdapter(getApplicationContext(), mExpertList);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(listviewOnItemClickListener);
				// Advances the offset so the next request asks for the following page, e.g. start
				// 0 becomes 10.
				mStart += mLimit;
				// 单页加载完成
				mListView.stopLoadMore();
			} else if (msg.what == LOADING_ERROR) {
				CommonUtils.log("-------------->LOADING_ERROR<---------------");
				mListView.setVisibility(View.GONE);
			} else if (msg.what == LOADING_APPEND_NEXT_PAGE) {
				mAdapter.appendToList(mExpertList);
				mStart += mLimit;
				// 单页加载完成
				mListView.stopLoadMore();
			} else if (msg.what == LOADING_LAST_PAGE) {
				// A total of zero means the server has no entries at all; otherwise an empty page
				// means the end was reached.
				if (mTotal == 0) {
					UIUtils.showCommonToast(ExpertListActivity.this, getResources().getString(R.string.xlistview_toast_empty));
				} else {
					UIUtils.showCommonToast(ExpertListActivity.this, getResources().getString(R.string.xlistview_toast_in_the_end));
				}
			}
			if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}

			CommonUtils.log("mHandler-----> mStart" + mStart);
			CommonUtils.log("mHandler-----> mTotal" + mTotal);
			// Runs after every message; with total 25 and limit 10, mStart goes 10, 20, 30 and at
			// 30 >= 25 pull-to-load is switched off.
			if (mStart >= mTotal) {
				// 阻止向上滑动加载
				mListView.setPullLoadEnable(false);
				mListView.stopAndHideLoadMore();
			} else {
				mListView.setPullLoadEnable(true);
			}
		}
	};

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_list);

		// -1 when the extra is absent, in which case no type parameter is sent.
		mExpertTypeId = getIntent().getIntExtra("id", -1);
		mExpertTypeStr = getIntent().getStringExtra("type");

		queryString = getIntent().getStringExtra("queryString");
		// Search mode picks the search endpoint and changes which id is passed to the detail
		// screen.
		isSearch = !TextUtils.isEmpty(queryString);

		// 加载对话框
		mLoadingProgressDialog = new LoadingProgressDialog(this);
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
		mLoadingProgressDialog.show();

		initView();

		getExpertList();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);

		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
		// Falls back to a fixed title when no type name was passed.
		if (TextUtils.isEmpty(mExpertTypeStr)) {
			mTitleTextView.setText("专家");
		} else {
			mTitleTextView.setText(mExpertTypeStr);
		}

		mListView = (XListView) findViewById(R.id.lv_expert);
	}

	/**
	 * 从网上抓取并获取专家列表
	 */
	private void getExpertList() {
		// The start and limit parameters give the page window; the TypeToken tells the network
		// layer to parse the data as a List<ExpertInfo>.
		CoreNetRequest request = new CoreNetRequest(isSearch ? "http://www.service.example/api/userExpertsView_searchUserExpertsViewInfo.app" : "http://www.service.example/api/userExpertsView_listUserExpertsViewInfo.app", getExpertListRequestListener);
		request.setMothed("post");
		if (mExpertTypeId != -1) {
			request.put("type", mExpertTypeId);
		}
		if(!TextUtils.isEmpty(queryString)){
			request.put("queryString", queryString);
		}
		request.put("start", mStart);
		request.put("limit", mLimit);
		NetworkManager.getInstance().sendRequest(request, new TypeToken<List<ExpertInfo>>() {
		}.getType());
	}

	/**
	 * 专家列表监听器
	 */
	private OnRequestListener getExpertListRequestListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();
			if (CommonUtils.isReturnDataSuccess(session)) {
				mExpertList = (List<ExpertInfo>) session.getResponse().getData();
				mTotal = session.getResponse().getTotal();

				if (mExpertList != null) {
					if (mExpertList.size() > 0) {
						// The first page builds the adapter; later pages append to it.
						if (mIsMore) {
							mHandler.sendEmptyMessage(LOADING_APPEND_NEXT_PAGE);
						} else {
							mHandler.sendEmptyMessage(LOADING_INIT);
						}
					} else {
						mHandler.sendEmptyMessage(LOADING_LAST_PAGE);
					}
				}
			} else {
				CommonUtils.accessNetWorkFailtureTip(ExpertListActivity.this, session, false);
				// mStart is only advanced in the handler, so a later pull asks for the same page
				// again.
				mListView.stopLoadMore();
			}
		}
	};

	private AdapterView.OnItemClickListener listviewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list position counts header views, so they are subtracted; positions outside the
			// adapter's range are ignored.
			int index = position - mListView.getHeaderViewsCount();
			if (index < 0 || index >= mAdapter.getCount())
				return;
			ExpertInfo item = mAdapter.getItem(index);
			Intent intent = new Intent(ExpertListActivity.this, ExpertDetailActivity.class);
			// Search results supply getId while the plain listing supplies getUserId, both under
			// the same extra key.
			intent.putExtra("expertId", isSearch ? item.getId() : item.getUserId());
			startActivity(intent);
			CommonUtils.log("mAdapter.getItem(" + index + ").getExpertiseName():" + mAdapter.getItem(index).getExpertiseName());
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

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Set before the request so that its result is appended rather than replacing the list.
		mIsMore = true;
		getExpertList();
	}
}
