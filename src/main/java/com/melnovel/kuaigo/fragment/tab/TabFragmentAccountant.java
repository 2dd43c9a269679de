/*
 * Shows a paged list of user accounts fetched from the server, mLimit rows at a time, and opens a
 * detail screen when a row is tapped. loadDatas sends the first request, and onLoadMore, the
 * XListView callback, sends the later ones. getaccountlistener stores the returned page and total
 * in fields and then posts a message to mHandler. The handler builds or extends the adapter,
 * advances mStart, and turns paging off once mStart reaches mTotal. mUserAccounts, mTotal and
 * mIsMore are written by the listener before each message is sent, because the handler reads them
 * when it runs.
 */
package com.melnovel.kuaigo.fragment.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.AccountListAdapter;
import com.melnovel.kuaigo.company.AccountIDetailsActivity;
import com.melnovel.kuaigo.listener.OnLoadFragmentListener;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.UserAccount;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The lint check is silenced because the fragment has a constructor that takes a listener. A
 * fragment that the system recreates goes through the no-argument constructor, so it starts with
 * no listener.
 */
@SuppressLint("ValidFragment")
public class TabFragmentAccountant extends TabFragment implements XListView.IXListViewListener{
	private XListView mListView;
	private List<UserAccount> mUserAccounts;
	private AccountListAdapter mAdapter;

	/**
	 * Offset of the next page to request. The handler advances it by mLimit only after a page has
	 * been shown, so a failed or empty response leaves it unchanged.
	 */
	private int mStart = 0;
	private int mLimit = 10;
	/**
	 * Picks LOADING_MORE over LOADING_INIT for a non-empty response. It starts false and is set
	 * true by onLoadMore; nothing in this class sets it back to false.
	 */
	private boolean mIsMore;
	/**
	 * Record count reported by the last successful response. The handler compares it with mStart
	 * to decide whether paging stays on.
	 */
	private int mTotal;
	private boolean isLoaded;
	private Button bu_WorkArea,bu_property,bu_Industry,bu_techang;
	private OnLoadFragmentListener mOnLoadFragmentListener;

	/**
	 * Bound to the looper of the thread that creates the fragment. The network listener posts here
	 * instead of changing the list views itself.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) { // the screen was left before the answer came
				return;
			}

			// 1000: first page loaded
			if (msg.what == Constant.LOADING_INIT) {
				CommonUtils.log("-------------->LOADING_INIT<---------------");
				showView(true);
				mListView.setXListViewListener(TabFragmentAccountant.this);
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(false);

				// The first page gets a new adapter; later pages are added through appendToList.
				mAdapter = new AccountListAdapter(getActivity(), mUserAccounts);
				System.out.println(mUserAccounts.size()+"-----------------");
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(listviewOnItemClickListener);
				// Example with mLimit 10 and mTotal 25: after the first page mStart is 10, so
				// paging stays on. After two more pages it is 30, which reaches 25 and turns
				// paging off below.
				mStart += mLimit;
				mListView.stopLoadMore();
			} else if (msg.what == Constant.LOADING_ERROR) {
				// 1001: loading failed
				CommonUtils.log("-------------->LOADING_ERROR<---------------");
				mListView.setVisibility(View.GONE);

			} else if (msg.what == Constant.LOADING_MORE) {
				// 1002: next page loaded
				mAdapter.appendToList(mUserAccounts);
				mStart += mLimit;
				mListView.stopLoadMore();
			} else if (msg.what == Constant.LOADING_FINISH) {
				// 1003: no more data
				if (mTotal == 0) {
					UIUtils.showCommonToast(getActivity(),
							getResources().getString(R.string.xlistview_toast_empty));
				} else {
					UIUtils.showCommonToast(getActivity(),
							getResources().getString(R.string.xlistview_toast_in_the_end));
				}
			}

			// Runs for every message type, so the progress dialog is closed whatever the outcome.
			if (mLoadingProgressDialog != null
					&& mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}

			CommonUtils.log("mHandler-----> mStart" + mStart);
			CommonUtils.log("mHandler-----> mTotal" + mTotal);

			// Checked after every message. For LOADING_FINISH mStart is not advanced, so paging
			// turns off only if the offset had already reached the total.
			if (mStart >= mTotal) {
				// 不允许加载更多
				mListView.setPullLoadEnable(false);
				mListView.stopAndHideLoadMore();
			} else {
				// 能够加载更多
				mListView.setPullLoadEnable(true);
			}
		}
	};

	/**
	 * Opens the detail screen for the tapped account and passes the whole UserAccount under the
	 * key itemuser.
	 */
	private AdapterView.OnItemClickListener listviewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			// listview中有header的情况下，position需要自己根据header的数量处理
			int location = position - mListView.getHeaderViewsCount();
			// Taps on header or footer rows give an index outside the adapter and are ignored.
			if (location >= 0 && location < mAdapter.getCount()) {
				UserAccount mAccount = mAdapter.getItem(location);
				Intent intent = new Intent(getActivity(),
						AccountIDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("itemuser",mAccount);
				intent.putExtras(bundle);
				startActivity(intent);
				CommonUtils.log("mAdapter.getItem(" + location
						+ ").getJobName():"
						+ mAdapter.getItem(location).getAddress());
			}

		}

	};
	public View.OnClickListener work_clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Leaves mOnLoadFragmentListener null until setOnLoadFragmentListener is called;
	 * isShowFragment checks for that.
	 */
	public TabFragmentAccountant(){}
	public TabFragmentAccountant(OnLoadFragmentListener listener){
		CommonUtils.log("kgdev","-------->" + "TabFragmentAccountant");
		mOnLoadFragmentListener = listener;
	}
	
	public void setOnLoadFragmentListener(OnLoadFragmentListener listener){
		this.mOnLoadFragmentListener = listener;
	}

	/**
	 * Creates the fragment with the listener already set.
	 */
	public static TabFragmentAccountant newInstance(TabInfo tabInfo, OnLoadFragmentListener listener) {
	      TabFragmentAccountant accountant = new  TabFragmentAccountant(listener);

		return accountant;
	}
	public static TabFragmentAccountant newInstance(TabInfo tabInfo) {
		TabFragmentAccountant accountant = new  TabFragmentAccountant();

		return accountant;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		CommonUtils.log("kgdev","-------->" + "onCreate");
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		CommonUtils.log("kgdev","-------->" + "onCreateView");
		View rootView = inflater.inflate(R.layout.fragment_tab_account,
				container, false);

		mListView = (XListView) rootView.findViewById(R.id.lv_account);
		initView(rootView);
		
		// isLoaded() reports false after each view creation until a successful response calls
		// showView(true).
		showView(false);

		return rootView;
	}
	public void initView(View rootView) {
		this.bu_WorkArea = (Button) rootView.findViewById(R.id.bu_select1);
		bu_WorkArea.setOnClickListener(work_clickListener);
		this.bu_property = (Button) rootView.findViewById(R.id.bu_select2);
		this.bu_Industry = (Button) rootView.findViewById(R.id.bu_select3);
		this.bu_techang  = (Button) rootView.findViewById(R.id.bu_select4);
	}

	/**
	 * Requests mLimit records starting at mStart by POST, and the answer goes to
	 * getaccountlistener. The TypeToken captures List<UserAccount>, which matches the cast made in
	 * the listener.
	 */
	private void getAccountList() {
		CoreNetRequest request = new CoreNetRequest(
				"http://www.app-service.example/app/userAccountant_listUserAccountantInfo.app", getaccountlistener);
		request.setMothed("post");
		request.put("start", mStart);
		request.put("limit", mLimit);

		Type type = new TypeToken<List<UserAccount>>() {
		}.getType();
		NetworkManager.getInstance().sendRequest(request, type);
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
	 * Only records the flag behind isLoaded(); it changes no view's visibility.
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
		mLoadingProgressDialog.show();
		getAccountList();

	}

	private OnRequestListener getaccountlistener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();
			// The page and total are stored before any message is sent, because the handler reads
			// both fields.
			if (CommonUtils.isReturnDataSuccess(session)) {
				showView(true);
				mUserAccounts = (List<UserAccount>) session.getResponse().getData();
				mTotal = session.getResponse().getTotal();

				// A null data list sends no message, so the handler does not run and the load-more
				// footer is left as it is.
				if (mUserAccounts != null) {
					if (mUserAccounts.size() > 0) {
						// Example: the first loadDatas has mIsMore false and sends LOADING_INIT.
						// After onLoadMore has run once, every non-empty page sends LOADING_MORE.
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
                // No handler message is sent on failure, so the footer is stopped here. mStart is
                // unchanged, so the next load-more asks for the same page again.
                CommonUtils.accessNetWorkFailtureTip(getActivity(), session, false);
                mListView.stopLoadMore();
			}
		}
	};
	@Override
	public void onRefresh() {

	}
	@Override
	public void onLoadMore() {
		// Marks later results as pages to append. The request reuses mStart, which the handler has
		// already moved past the rows shown.
		mIsMore = true;
		getAccountList();

	}
	@Override
	public void isShowFragment() {
		CommonUtils.log("TabFragmentAccountant -----> isShowFragment");
		// Tells the listener this tab is shown and passes true; the course tab passes false.
		if(mOnLoadFragmentListener != null){
			mOnLoadFragmentListener.onLoadChildFragment(true);
		}
	}
	@Override
	public void isHideFragment() {
		
	}

}
