/*
 * Shows a server-paged list of ExpertSelectInfo items, plus an update button that opens
 * UpdateExpertTopicActivity. loadDatas shows a progress dialog and posts a start/limit request.
 * Its listener stores the page and the total, then posts a code to mHandler. The handler builds
 * the adapter for the first page or appends later pages, advances mStart by mLimit, and turns
 * pull-to-load off once mStart reaches mTotal. Pull-to-refresh is disabled, so onLoadMore is the
 * only follow-up fetch; mStart, mTotal, mIsMore and mTopicList are shared between the listener and
 * the handler.
 */
package com.melnovel.kuaigo.fragment.tab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.activity.ExpertSelectDetailActivity;
import com.melnovel.kuaigo.activity.UpdateExpertTopicActivity;
import com.melnovel.kuaigo.adapter.ExpertSelectListAdapter;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.ExpertSelectInfo;
import com.melnovel.kuaigo.pojo.UserType;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 专家话题列表
 */
public class TabFragmentExpertTopic extends TabFragment implements XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Returns a new instance of this fragment.
	 */
	public static TabFragmentExpertTopic newInstance(TabInfo tabInfo) {
		// tabInfo is not read; the fragment is built with no arguments.
		TabFragmentExpertTopic fragment = new TabFragmentExpertTopic();
		return fragment;
	}

	public TabFragmentExpertTopic() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tab_topic, container, false);
		mListView = (XListView) rootView.findViewById(R.id.lv_topic);
		btn_update = (ImageButton) rootView.findViewById(R.id.btn_update);
		btn_update.setOnClickListener(this);
		mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
		// Starts with isLoaded false; it becomes true only when a successful response carries a
		// non-null list.
		showView(false);
		return rootView;
	}

	/**
	 * Sends the current paging window, e.g. start 0 and limit 10 for the first page; the TypeToken
	 * has NetworkManager parse the data as List<ExpertSelectInfo>, which the listener then casts.
	 */
	private void getTopicList() {
		CoreNetRequest request = new CoreNetRequest("http://www.service.example/kuaigo/expertSelectedView_listExpertSelectedViewInfo.app",
				getExpertListRequestListener);
		request.setMothed("post");

		request.put("start", mStart);
		request.put("limit", mLimit);
		NetworkManager.getInstance().sendRequest(request, (new TypeToken<List<ExpertSelectInfo>>() {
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

	/**
	 * Only the isLoaded flag changes here; no view visibility is touched.
	 */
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
		// The dialog shown here is dismissed by the listener whatever the outcome.
		mLoadingProgressDialog.show();
		getTopicList();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Nothing in this class sets mIsMore back to false, so every result after the first
		// load-more is appended.
		mIsMore = true;
		getTopicList();
	}

	private OnRequestListener getExpertListRequestListener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();
			// A successful response with a null list sends no message, so the list and paging stay
			// as they were.
			if (CommonUtils.isReturnDataSuccess(session)) {
				mTopicList = (List<ExpertSelectInfo>) session.getResponse().getData();
				mTotal = session.getResponse().getTotal();

				if (mTopicList != null) {
					showView(true);
					if (mTopicList.size() > 0) {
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
				CommonUtils.accessNetWorkFailtureTip(getActivity(), session, false);
				// mStart is not advanced on failure, so the next load-more asks for the same page
				// again.
				mListView.stopLoadMore();
			}
		}
	};

	private XListView mListView;
	private ImageButton btn_update;
	private int mStart = 0;
	private int mLimit = 10;
	private int mTotal;

	private ExpertSelectListAdapter mAdapter;
	private List<ExpertSelectInfo> mTopicList;
	private LoadingProgressDialog mLoadingProgressDialog;
	private boolean mIsMore;
	private boolean isLoaded;

	private final static int LOADING_INIT = 1000;
	private final static int LOADING_ERROR = 1001;
	private final static int LOADING_ADD = 1002;
	private final static int LOADING_EMPTY = 1003;

	/**
	 * Result handling arrives here via sendEmptyMessage, on the looper this Handler was bound to
	 * when the fragment was constructed.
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
				CommonUtils.log("AppParams.getInstance().getUser().getUserType()"
						+ AppParams.getInstance().getUser().getUserType());
				// The update button is visible only when UserType.isExpert() returns true, checked
				// each time a first page arrives.
				if (UserType.isExpert()) {
					btn_update.setVisibility(View.VISIBLE);
				} else {
					btn_update.setVisibility(View.GONE);
				}
				mListView.setXListViewListener(TabFragmentExpertTopic.this);
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(false);
				// A new adapter replaces any earlier one, so an initial load shows just this page.
				mAdapter = new ExpertSelectListAdapter(getActivity(), mTopicList);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(listviewOnItemClickListener);
				// Moves the window past the page just shown: start 0 with limit 10 gives 10 for
				// the next request.
				mStart = mStart + mLimit;
				mListView.stopLoadMore();
				break;
			case LOADING_ERROR:
				CommonUtils.log("-------------->LOADING_ERROR<---------------");
				mListView.setVisibility(View.GONE);
				break;
			case LOADING_ADD:
				mAdapter.appendToList(mTopicList);
				mStart = mStart + mLimit;
				mListView.stopLoadMore();
				break;
			case LOADING_EMPTY:
				// An empty page with a total of 0 means there is nothing at all; a non-zero total
				// means the end of the list was reached.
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
			CommonUtils.log("mHandler-----> mStart" + mStart);
			CommonUtils.log("mHandler-----> mTotal" + mTotal);
			// Runs after every message, including LOADING_EMPTY where mStart is unchanged. With
			// mTotal 25 and limit 10, mStart goes 10, 20, 30, and at 30 load-more is switched off
			// and its footer hidden.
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
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// position counts header rows, so they are subtracted; taps that fall outside
			// 0..getCount()-1 are ignored.
			int index = position - mListView.getHeaderViewsCount();
			if (index >= 0 && index < mAdapter.getCount()) {
				ExpertSelectInfo sub = mAdapter.getItem(index);
				Intent intent = new Intent(getActivity(), ExpertSelectDetailActivity.class);
				intent.putExtra("topic", sub);
				startActivity(intent);
				CommonUtils.log("mAdapter.getItem(" + index + ").getMessageTitle():"
						+ mAdapter.getItem(index).getTitle());
			}
		}

	};

	@Override
	public void isShowFragment() {

	}

	@Override
	public void isHideFragment() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update:
			Intent intent = new Intent(getActivity(), UpdateExpertTopicActivity.class);
			// The request code lets a returned result be matched to this launch.
			startActivityForResult(intent, Constant.ACTIVITY_REQUEST_CODE_REFRESH_EXPERT_TOPIC);
			break;

		default:
			break;
		}
	}
}
