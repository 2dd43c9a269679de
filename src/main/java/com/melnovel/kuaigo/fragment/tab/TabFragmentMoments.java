/*
 * Shows a server-paged, searchable list of TopicViewInfo items for one topic type, with a compose
 * button that opens RequestTopicDetailActivity. The type name and id are set by the two-argument
 * constructor. The name goes into every list or search request, and both go to the compose screen.
 * Fetches start from loadDatas, pull-to-refresh, load-more, the search button or refreshData; all
 * but loadDatas and refreshData pick the search request when the search box has text. One listener
 * stores each page and the total and posts a code to mHandler, which builds or appends the
 * adapter, advances mStart, stops the list's indicators and disables load-more once mStart reaches
 * mTotal.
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
import com.melnovel.kuaigo.activity.RequestTopicDetailActivity;
import com.melnovel.kuaigo.activity.TopicDetailActivity;
import com.melnovel.kuaigo.adapter.TopicListAdapter;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.TopicViewInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 话题讨论
 */
public class TabFragmentMoments extends TabFragment implements XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Returns a new instance of this fragment.
	 */
	public static TabFragmentMoments newInstance(TabInfo tabInfo) {
		// The tab's name and id are kept in fields rather than an arguments Bundle; the
		// no-argument constructor leaves them null and 0.
		TabFragmentMoments fragment = new TabFragmentMoments(tabInfo.name, tabInfo.id);
		return fragment;
	}

	public TabFragmentMoments() {
	}

	public TabFragmentMoments(String typeName, int typeId) {
		mTopicTypeName = typeName;
		mTopicTypeId = typeId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tab_operate, container, false);
		mListView = (XListView) rootView.findViewById(R.id.listView);
		// Pull-to-refresh stays enabled; onRefresh reaches this fragment once LOADING_INIT
		// registers it as the list's listener.
		mListView.setPullRefreshEnable(true);
		mSearchView = rootView.findViewById(R.id.layout_search);
		mEditeImageBtn = (ImageButton) rootView.findViewById(R.id.btn_edite);
		mEditeImageBtn.setOnClickListener(this);
		mSearchEditText = (EditText) rootView.findViewById(R.id.et_search_input);
		mSearchEditText.setHint("请输入标题或者关键字");
		rootView.findViewById(R.id.ib_search).setOnClickListener(this);
		mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
		// The search bar and list stay hidden, and isLoaded stays false, until a response carries
		// a non-null list.
		showView(false);
		return rootView;
	}

	/**
	 * The topic type name narrows the list; start and limit pick the page, e.g. 0 and 10 first.
	 */
	private void getTopicList() {
		CoreNetRequest request = new CoreNetRequest("http://www.service.example/kuaigo/topicView_listTopicViewInfo.app",
				getExpertListRequestListener);
		request.setMothed("post");
		request.put("topicTypeName", mTopicTypeName);
		request.put("start", mStart);
		request.put("limit", mLimit);
		NetworkManager.getInstance().sendRequest(request, (new TypeToken<List<TopicViewInfo>>() {
		}).getType());
	}

	private void searchTopicList(String queryString) {
		CoreNetRequest request = new CoreNetRequest("http://www.service.example/kuaigo/topicView_searchTopicViewInfo.app",
				getExpertListRequestListener);
		request.setMothed("post");
		request.put("topicTypeName", mTopicTypeName);
		// An empty query adds no queryString parameter; the callers in this class only reach here
		// with non-empty text.
		if (!TextUtils.isEmpty(queryString)) {
			request.put("queryString", queryString);
		}
		request.put("start", mStart);
		request.put("limit", mLimit);
		NetworkManager.getInstance().sendRequest(request, (new TypeToken<List<TopicViewInfo>>() {
		}).getType());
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
			mSearchView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
			isLoaded = true;
		} else {
			mSearchView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			isLoaded = false;
		}
	}

	@Override
	public boolean isLoaded() {
		return isLoaded;
	}

	@Override
	public void loadDatas() {
		mLoadingProgressDialog.show();
		getTopicList();
	}

	@Override
	public void onRefresh() {
		if (mLoadingProgressDialog == null) {
			mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
		}
		mLoadingProgressDialog.show();
		// Resetting mIsMore and mStart sends the result through LOADING_INIT, replacing the
		// adapter with the first page. The current search text is kept, so a refresh reloads the
		// filtered results.
		mIsMore = false;
		mStart = 0;
		if (TextUtils.isEmpty(mSearchEditText.getText().toString())) {
			getTopicList();
		} else {
			searchTopicList(mSearchEditText.getText().toString());
		}
	}

	@Override
	public void onLoadMore() {
		// mStart is left at the next page, and the same search-or-list choice as a refresh keeps
		// load-more within the current filter.
		mIsMore = true;
		if (TextUtils.isEmpty(mSearchEditText.getText().toString())) {
			getTopicList();
		} else {
			searchTopicList(mSearchEditText.getText().toString());
		}
	}

	private OnRequestListener getExpertListRequestListener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();
			if (CommonUtils.isReturnDataSuccess(session)) {
				mList = (List<TopicViewInfo>) session.getResponse().getData();
				mTotal = session.getResponse().getTotal();

				if (mList != null) {
					showView(true);
					if (mList.size() > 0) {
						if (mIsMore) {
							mHandler.sendEmptyMessage(LOADING_ADD);
						} else {
							mHandler.sendEmptyMessage(LOADING_INIT);
						}
					} else {
						mHandler.sendEmptyMessage(LOADING_EMPTY);
					}
				}
			} else {
				// On failure both indicators are stopped here, since no handler message is sent;
				// mStart is unchanged, so a retry asks for the same page.
				CommonUtils.accessNetWorkFailtureTip(getActivity(), session, false);
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		}
	};

	private XListView mListView;

	private String mTopicTypeName;
	private int mTopicTypeId;

	private int mStart = 0;
	private int mLimit = 10;
	private int mTotal;

	private TopicListAdapter mAdapter;
	private List<TopicViewInfo> mList;
	private LoadingProgressDialog mLoadingProgressDialog;
	private boolean mIsMore;
	private EditText mSearchEditText;
	private boolean isLoaded;
	private View mSearchView;
	private ImageButton mEditeImageBtn;

	private final static int LOADING_INIT = 1000;
	private final static int LOADING_ERROR = 1001;
	private final static int LOADING_ADD = 1002;
	private final static int LOADING_EMPTY = 1003;

	/**
	 * Runs each result on the looper bound when the fragment was constructed; the steps after the
	 * switch run for every message code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) { // the screen was left before the answer came
				return;
			}
			switch (msg.what) {

			case LOADING_INIT:
				CommonUtils.log("-------------->LOADING_INIT<---------------");
				mListView.setVisibility(View.VISIBLE);
				mListView.setXListViewListener(TabFragmentMoments.this);
				mListView.setPullLoadEnable(true);
				// A new adapter replaces the old one, so a reset followed by a result shows only
				// this page.
				mAdapter = new TopicListAdapter(getActivity(), mList);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(listviewOnItemClickListener);
				// Advances the window past this page: start 0 and limit 10 give 10.
				mStart = mStart + mLimit;
				break;
			case LOADING_ERROR:
				CommonUtils.log("-------------->LOADING_ERROR<---------------");
				mListView.setVisibility(View.GONE);
				break;
			case LOADING_ADD:
				mAdapter.appendToList(mList);
				mStart = mStart + mLimit;
				break;
			case LOADING_EMPTY:
				// A total of 0 means nothing matches; otherwise the empty page means the end was
				// reached.
				if (mTotal == 0) {
					UIUtils.showCommonToast(getActivity(), getResources().getString(R.string.xlistview_toast_empty));
				} else {
					UIUtils.showCommonToast(getActivity(), getResources().getString(R.string.xlistview_toast_in_the_end));
				}
				break;
			default:
				break;
			}
			if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}
			// Stopping both indicators on every message ends whichever of refresh or load-more
			// started the request.
			mListView.stopLoadMore();
			mListView.stopRefresh();
			CommonUtils.log("mHandler-----> mStart" + mStart);
			CommonUtils.log("mHandler-----> mTotal" + mTotal);
			// With mTotal 23 and limit 10, mStart reaches 30 on the third page, which turns
			// load-more off and hides its footer.
			if (mStart >= mTotal) {
				mListView.setPullLoadEnable(false);
				mListView.stopAndHideLoadMore();
			} else {
				mListView.setPullLoadEnable(true);
			}

			// mStart is still 0 only when no page has been shown since the last reset, so an empty
			// result then hides the list.
			if (mTotal == 0 && mStart == 0) {
				mListView.setVisibility(View.GONE);
			}
		}
	};

	private AdapterView.OnItemClickListener listviewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Header rows shift position, so they are subtracted; taps outside 0..getCount()-1 are
			// ignored.
			int index = position - mListView.getHeaderViewsCount();
			if (index >= 0 && index < mAdapter.getCount()) {
				TopicViewInfo sub = mAdapter.getItem(index);
				Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
				intent.putExtra("topic", sub);
				startActivity(intent);
				CommonUtils.log("mAdapter.getItem(" + index + ").getMessageTitle():"
						+ mAdapter.getItem(index).getMessageTitle());
			}
		}

	};

	/**
	 * Unlike onRefresh, this reset always requests the plain list and ignores any search text.
	 */
	public void refreshData() {
		if (mLoadingProgressDialog == null) {
			mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
		}
		mLoadingProgressDialog.show();
		mIsMore = false;
		mStart = 0;
		getTopicList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_search:
			// A search restarts paging at 0 with mIsMore false, so its results replace the list;
			// an empty box falls back to the plain list.
			mLoadingProgressDialog.show();
			mIsMore = false;
			mStart = 0;
			if (TextUtils.isEmpty(mSearchEditText.getText().toString())) {
				getTopicList();
			} else {
				searchTopicList(mSearchEditText.getText().toString());
			}
			UIUtils.hideSoftInputMethod(getActivity(), mSearchEditText, false);
			break;
		case R.id.btn_edite:
			Intent intent = new Intent(getActivity(), RequestTopicDetailActivity.class);
			// The compose screen receives this tab's type name and id.
			intent.putExtra("topicTypeName", mTopicTypeName);
			intent.putExtra("topicTypeId", mTopicTypeId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void isShowFragment() {
		// The null check skips this before onCreateView has set the field; the 300 ms delay runs
		// the hide later on mHandler's looper, after this call returns.
		if (mSearchEditText != null) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// hide the soft keyboard once the tab is shown
					UIUtils.hideSoftInputMethod(getActivity(), mSearchEditText, false);
				}
			}, 300);
		}
	}

	@Override
	public void isHideFragment() {

	}
}
