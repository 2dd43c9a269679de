/*
 * Lists job postings in pages, either all jobs or only those matching the text in the search box,
 * and opens a job's details when a row is tapped. loadDatas, refreshDate, the search button and
 * load-more each send a request built from mStart and mLimit to the list or the search endpoint.
 * Both endpoints share getJobListRequestListener, which stores the page and the total and posts a
 * message to mHandler. The handler creates or extends the adapter, moves mStart forward, and stops
 * load-more once mStart reaches the total.
 */
package com.melnovel.kuaigo.fragment.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.activity.JobInfoActivity;
import com.melnovel.kuaigo.adapter.JobInfoListAdapter;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.JobInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class TabFragmentWork extends TabFragment implements XListView.IXListViewListener, View.OnClickListener {
	private XListView mListView;
	private boolean isLoaded;
	private JobInfoListAdapter mAdapter;
	/**
	 * Offset of the next page, advanced by mLimit after each non-empty page; it goes back to 0 on
	 * refresh and on a new search.
	 */
	private int mStart = 0;// 起始记录
	private int mLimit = 10; // 每页多少条记录
	private int mTotal;
	private List<JobInfo> mJobInfoList;
	private boolean mIsMore;
	private EditText et_search_input;
	private ImageButton ib_search;

	public TabFragmentWork() {
	}

	public static TabFragmentWork newInstance(TabInfo mTabInfo) {
		TabFragmentWork contentFragment = new TabFragmentWork();
		return contentFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_work, container, false);
		mListView = (XListView) view.findViewById(R.id.lv_jobinfos);
		// Pull-to-refresh is on from the start, but the list listener is only set when the first
		// page arrives, so onRefresh cannot run before that.
		mListView.setPullRefreshEnable(true);
		et_search_input = (EditText) view.findViewById(R.id.et_search_input);
		ib_search = (ImageButton) view.findViewById(R.id.ib_search);
		ib_search.setOnClickListener(this);
		showView(false);
		return view;
	}

	private void getJobList() {
		CoreNetRequest coreNetRequest = new CoreNetRequest("http://www.service.example/kuaigo/jobView_listJobViewInfo.app", getJobListRequestListener);
		coreNetRequest.setMothed("post");
		coreNetRequest.put("start", mStart);
		coreNetRequest.put("limit", mLimit);
		Type type = new TypeToken<List<JobInfo>>() {
		}.getType();
		NetworkManager.getInstance().sendRequest(coreNetRequest, type);
	}

	/**
	 * Uses the same paging fields and the same listener as getJobList, so search results page,
	 * append and finish in exactly the same way.
	 */
	private void search(String queryString) {
		CoreNetRequest coreNetRequest = new CoreNetRequest("http://www.service.example/kuaigo/jobView_searchJobViewInfo.app", getJobListRequestListener);
		coreNetRequest.setMothed("post");
		coreNetRequest.put("start", mStart);
		coreNetRequest.put("limit", mLimit);
		coreNetRequest.put("queryString", queryString);
		Type type = new TypeToken<List<JobInfo>>() {
		}.getType();
		NetworkManager.getInstance().sendRequest(coreNetRequest, type);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private void showView(boolean isShow) {
		if (isShow) {
			isLoaded = true;
		} else {
			isLoaded = false;
		}
	}

	@Override
	public boolean isLoaded() {
		return isLoaded;
	}

	@Override
	public void loadDatas() {
		if (mLoadingProgressDialog == null) {
			mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
		}
		mLoadingProgressDialog.show();
		getJobList();
	}

	@Override
	public void onRefresh() {
		// refreshDate always calls getJobList, so a pull-to-refresh reloads every job whatever
		// text is in the search box.
		refreshDate();
	}

	@Override
	public void onLoadMore() {
		mIsMore = true;
		// An empty box pages through every job; any text pages through the search results for that
		// text.
		if (TextUtils.isEmpty(et_search_input.getText().toString())) {
			getJobList();
		} else {
			search(et_search_input.getText().toString());
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) { // the screen was left before the answer came
				return;
			}
			if (msg.what == Constant.LOADING_INIT) {
				CommonUtils.log("-------------->LOADING_INIT<---------------");
				showView(true);
				mListView.setVisibility(View.VISIBLE);
				mListView.setXListViewListener(TabFragmentWork.this);
				mListView.setPullLoadEnable(true);
				mAdapter = new JobInfoListAdapter(getActivity(), mJobInfoList);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(listviewOnItemClickListener);
				mStart += mLimit;
				mListView.stopLoadMore();
				// Ends a pull-to-refresh started through onRefresh as well as any load-more in
				// progress.
				mListView.stopRefresh();
			} else if (msg.what == Constant.LOADING_ERROR) {
				CommonUtils.log("-------------->LOADING_ERROR<---------------");
				mListView.setVisibility(View.GONE);
			} else if (msg.what == Constant.LOADING_MORE) {
				mAdapter.appendToList(mJobInfoList);
				mStart += mLimit;
				mListView.stopLoadMore();
			} else if (msg.what == Constant.LOADING_FINISH) {
				// A zero total means nothing matched; otherwise the previous page was the last.
				if (mTotal == 0) {
					UIUtils.showCommonToast(getActivity(), getResources().getString(R.string.xlistview_toast_empty));
				} else {
					UIUtils.showCommonToast(getActivity(), getResources().getString(R.string.xlistview_toast_in_the_end));
				}
			}
			if (mLoadingProgressDialog != null) {
				if (mLoadingProgressDialog.isShowing()) {
					mLoadingProgressDialog.dismiss();
				}
			}
			CommonUtils.log("mHandler-----> mStart" + mStart);
			CommonUtils.log("mHandler-----> mTotal" + mTotal);
			// With a total of 15 and a limit of 10, the first page sets mStart to 10 and keeps
			// load-more on; the second sets it to 20, which is at least 15, so load-more is turned
			// off.
			if (mStart >= mTotal) {
				mListView.setPullLoadEnable(false);
				mListView.stopAndHideLoadMore();
			} else {
				mListView.setPullLoadEnable(true);
			}
		}
	};

	@Override
	public void isShowFragment() {
	}

	public void refreshDate() {
		mIsMore = false;
		// Going back to offset 0 with mIsMore false makes the result replace the adapter instead
		// of appending to it.
		mStart = 0;
		if (mLoadingProgressDialog == null) {
			mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
		}
		mLoadingProgressDialog.show();
		getJobList();
	}

	private AdapterView.OnItemClickListener listviewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Header views are counted in the click position, so they are subtracted before
			// indexing the adapter.
			position = position - mListView.getHeaderViewsCount();
			if (position < 0 || position > mAdapter.getCount()) {
				return;
			}
			JobInfo jobInfo = mAdapter.getItem(position);
			Intent intent = new Intent(getActivity(), JobInfoActivity.class);
			Bundle bundle = new Bundle();
			// The job goes to the details screen as a Serializable extra under the key "item".
			bundle.putSerializable("item", jobInfo);
			intent.putExtras(bundle);
			startActivity(intent);
			CommonUtils.log("mAdapter.getItem(" + position + ").getJobName():" + mAdapter.getItem(position).getJobName());
		}
	};

	private OnRequestListener getJobListRequestListener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();
			if (CommonUtils.isReturnDataSuccess(session)) {
				// Any successful response marks the fragment as loaded, even one with an empty
				// page.
				showView(true);
				mJobInfoList = (List<JobInfo>) session.getResponse().getData();
				mTotal = session.getResponse().getTotal();
				// Null data sends no message, so the handler never runs and the list keeps its
				// current state.
				if (mJobInfoList != null) {
					if (mJobInfoList.size() > 0) {
						if (mIsMore) {
							mHandler.sendEmptyMessage(Constant.LOADING_MORE);
						} else {
							mHandler.sendEmptyMessage(Constant.LOADING_INIT);
						}
					} else {
						mHandler.sendEmptyMessage(Constant.LOADING_FINISH);
					}
				}
			} else {
				CommonUtils.accessNetWorkFailtureTip(getActivity(), session, false);
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_search:
			UIUtils.hideSoftInputMethod(getActivity(), et_search_input, false);
			mIsMore = false;
			mStart = 0;
			// The list stays hidden until LOADING_INIT shows it; if the new search finds nothing,
			// it remains hidden.
			mListView.setVisibility(View.GONE);
			if (mLoadingProgressDialog == null) {
				mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
			}
			mLoadingProgressDialog.show();
			if (TextUtils.isEmpty(et_search_input.getText().toString())) {
				getJobList();
			} else {
				search(et_search_input.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void isHideFragment() {
		// et_search_input is set only in onCreateView, so this check skips hiding the keyboard
		// before the view exists.
		if(et_search_input!=null){
			// The keyboard is hidden 300 ms after the tab is hidden, not at once.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					UIUtils.hideSoftInputMethod(getActivity(), et_search_input, false);
				}
			}, 300);
		}
	}
}
