/*
 * Shows one company's apply records as a paged list on a tab of the workspace activity, and lets
 * some users open a form to create a new record. loadDatas or refreshData shows a progress dialog
 * and sends a page request built from mStart and mLimit. The network listener stores the returned
 * page and total, then posts an init, more or finish message to mHandler, depending on mIsMore and
 * on the page size. The handler builds or extends the adapter, moves mStart forward one page, and
 * turns load-more off once mStart reaches the total. mActivity and mCompanyInfo must be set,
 * through the constructor or onAttach, before any request is built.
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
import android.widget.Button;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.activity.ApplyDetailActivity;
import com.melnovel.kuaigo.activity.CreatApplyInfoActivity;
import com.melnovel.kuaigo.activity.MyCompanyWorkSpaceActivity;
import com.melnovel.kuaigo.adapter.ApplyInfoListAdapter;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.ApplyViewInfo;
import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.pojo.UserType;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class TabFragmentMyWorkSpaceApply extends TabFragment implements View.OnClickListener, XListView.IXListViewListener {
	private Button btn_create_apply;
	private XListView mListView;
	private boolean isLoaded;
	private ApplyInfoListAdapter mAdapter;
	private MyCompanyInfo mCompanyInfo;
	/**
	 * Offset of the next page to request. It moves forward by mLimit only after a non-empty page
	 * is shown, so after two pages of 10 it is 20.
	 */
	private int mStart = 0;// 起始记录
	private int mLimit = 10; // 每页多少条记录
	/**
	 * Total record count reported by the server, compared with mStart to decide whether load-more
	 * stays enabled.
	 */
	private int mTotal;
	/**
	 * Holds only the most recent page; the adapter builds up the full list through appendToList.
	 */
	private List<ApplyViewInfo> mBillInfoList;
	/**
	 * Chooses whether a non-empty result is appended (LOADING_MORE) or replaces the adapter
	 * (LOADING_INIT); refreshData clears it and onLoadMore sets it.
	 */
	private boolean mIsMore;
	private MyCompanyWorkSpaceActivity mActivity;
	
	/**
	 * The company is read from the activity once, here or on attach, so later changes to mActivity.mCompanyInfo
	 * do not reach this fragment's requests.
	 */
	public TabFragmentMyWorkSpaceApply(MyCompanyWorkSpaceActivity activity) {
		mActivity = activity;
		mCompanyInfo = mActivity.mCompanyInfo;
	}

	public TabFragmentMyWorkSpaceApply() {
	}

	public static TabFragmentMyWorkSpaceApply newInstance(TabInfo mTabInfo, MyCompanyWorkSpaceActivity activity) {
		TabFragmentMyWorkSpaceApply contentFragment = new TabFragmentMyWorkSpaceApply(activity);
		return contentFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_my_workspace_apply, container, false);
		btn_create_apply = (Button) view.findViewById(R.id.btn_create_apply);
		btn_create_apply.setOnClickListener(this);
		mListView = (XListView) view.findViewById(R.id.lv_apply_list);
		// 如果是账户或是专家
		if (UserType.isAccount() || (UserType.isExpert() && !mActivity.isSupervise)) {
			btn_create_apply.setVisibility(View.VISIBLE);
		} else {
			btn_create_apply.setVisibility(View.GONE);
		}
		// isLoaded stays false until the first non-empty page arrives.
		showView(false);
		return view;
	}

	private void getApplyList() {
		CoreNetRequest coreNetRequest = new CoreNetRequest("http://www.service.example/kuaigo/applyView_listApplyViewInfo.app", getBillistRequestListener);
		coreNetRequest.setMothed("post");
		coreNetRequest.put("companyId", mCompanyInfo.getCompanyId());
		// Outside supervise mode, account and expert users get only the records tied to their own
		// user id; otherwise the whole company's records are listed.
		if ((UserType.isAccount() || UserType.isExpert()) && !mActivity.isSupervise) {
			coreNetRequest.put("accountantId", AppParams.getInstance().getUser().getId());
		}
		coreNetRequest.put("start", mStart);
		coreNetRequest.put("limit", mLimit);
		// The anonymous TypeToken subclass keeps the generic element type, so the response data
		// can be parsed as a List of ApplyViewInfo.
		Type type = new TypeToken<List<ApplyViewInfo>>() {
		}.getType();
		NetworkManager.getInstance().sendRequest(coreNetRequest, type);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof MyCompanyWorkSpaceActivity) {
			mActivity = (MyCompanyWorkSpaceActivity) activity;
			if (mCompanyInfo == null) {
				mCompanyInfo = mActivity.mCompanyInfo;
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Restarts from the first page and clears mIsMore, so the result rebuilds the adapter instead
	 * of appending to it.
	 */
	public void refreshData() {
		if (mLoadingProgressDialog == null) {
			mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
		}
		mLoadingProgressDialog.show();
		mIsMore = false;
		mStart = 0;
		getApplyList();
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

	/**
	 * Unlike refreshData, this keeps the current mStart and mIsMore, so it requests whatever page
	 * those fields point to.
	 */
	@Override
	public void loadDatas() {
		if (mLoadingProgressDialog == null) {
			mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
		}
		mLoadingProgressDialog.show();
		getApplyList();
	}

	@Override
	public void isShowFragment() {
	}

	/**
	 * Messages run on the looper of the thread that created the fragment, so every list and
	 * adapter change happens there and not inside the network listener.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) { // the screen was left before the answer came
				return;
			}
			if (msg.what == Constant.LOADING_INIT) {
				CommonUtils.log("-------------->LOADING_INIT<---------------");
				mListView.setVisibility(View.VISIBLE);
				mListView.setXListViewListener(TabFragmentMyWorkSpaceApply.this);
				mListView.setPullLoadEnable(true);
				// 暂时不下拉刷新
				mListView.setPullRefreshEnable(false);
				mAdapter = new ApplyInfoListAdapter(getActivity(), mBillInfoList);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(listviewOnItemClickListener);
				mStart += mLimit;
				mListView.stopLoadMore();
			} else if (msg.what == Constant.LOADING_ERROR) {
				CommonUtils.log("-------------->LOADING_ERROR<---------------");
				mListView.setVisibility(View.GONE);
			} else if (msg.what == Constant.LOADING_MORE) {
				mAdapter.appendToList(mBillInfoList);
				mStart += mLimit;
				mListView.stopLoadMore();
			} else if (msg.what == Constant.LOADING_FINISH) {
				// An empty page with a positive total means earlier pages already reached the end;
				// a zero total means the company has no records to show.
				if (mTotal > 0) {
					UIUtils.showCommonToast(getActivity(), getResources().getString(R.string.xlistview_toast_in_the_end));
					mListView.setVisibility(View.VISIBLE);
				} else {
					UIUtils.showCommonToast(getActivity(), getResources().getString(R.string.xlistview_toast_empty));
				}
			}
			if (mLoadingProgressDialog != null) {
				if (mLoadingProgressDialog.isShowing()) {
					mLoadingProgressDialog.dismiss();
				}
			}
			CommonUtils.log("mHandler-----> mStart" + mStart);
			CommonUtils.log("mHandler-----> mTotal" + mTotal);
			// A zero total with nothing shown hides the list entirely.
			if(mTotal==0&&mStart==0){
				mListView.setVisibility(View.GONE);
			}
			// With a total of 23 and a limit of 10, mStart goes 10, 20, 30 after each page; at 30
			// it is at least 23, so load-more is switched off and hidden.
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
			// Positions from the list include its header views, so they are shifted to adapter
			// indexes before lookup.
			position = position - mListView.getHeaderViewsCount();
			if (position < 0 || position > mAdapter.getCount()) {
				return;
			}
			ApplyViewInfo applyViewInfo = mAdapter.getItem(position);
			if (applyViewInfo != null) {
				Intent intent = new Intent(getActivity(), ApplyDetailActivity.class);
				intent.putExtra("apply", applyViewInfo);
				// Started through the fragment with a request code, so the result comes back to
				// this fragment.
				startActivityForResult(intent, Constant.ACTIVITY_REQUEST_CODE_REFRESH_MY_APPLY);
				CommonUtils.log("mAdapter.getItem(" + position + ").getBillTitle():" + mAdapter.getItem(position).getApplyContent());
			}
		}
	};

	private OnRequestListener getBillistRequestListener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();
			if(CommonUtils.isReturnDataSuccess(session)){
				// The cast relies on the List type passed to sendRequest in getApplyList.
				mBillInfoList = (List<ApplyViewInfo>) session.getResponse().getData();
				mTotal = session.getResponse().getTotal();
				// Null data sends no message, so the list keeps its current state.
				if (mBillInfoList != null) {
					if (mBillInfoList.size() > 0) {
						showView(true);
						if (mIsMore) {
							mHandler.sendEmptyMessage(Constant.LOADING_MORE);
						} else {
							mHandler.sendEmptyMessage(Constant.LOADING_INIT);
						}
					}else {
						mHandler.sendEmptyMessage(Constant.LOADING_FINISH);
					}
				}
			}else{
				CommonUtils.accessNetWorkFailtureTip(getActivity(), session, false);
				mListView.stopLoadMore();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_create_apply:
			Intent intent = new Intent(getActivity(), CreatApplyInfoActivity.class);
			intent.putExtra("companyInfo", mCompanyInfo);
			// Started through the host activity with request code 1, so the result goes to the
			// activity and not to this fragment.
			getActivity().startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// do nothing now
	}

	@Override
	public void onLoadMore() {
		// Keeps mStart where the last shown page left it, so the request fetches the next page.
		mIsMore = true;
		getApplyList();
	}

	@Override
	public void isHideFragment() {
	}
}
