/*
 * Shows one company's investors in a paged list that loads more pages as the user pulls, and lets
 * permitted users add an investor in another screen or delete one by long-press. loadDatas or
 * refreshListView posts a page request, getCompanyListRequestListener stores that page and the
 * server total, and then posts a message to mHandler. The handler builds the adapter for the first
 * page, appends later pages and advances mStart by mLimit. mActivity and mCompanyInfo must be set
 * by the constructor or onAttach before the view is built or a request is sent, because both are
 * used without null checks.
 */
package com.melnovel.kuaigo.fragment.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.activity.CheckMyCompanyInfoActivity;
import com.melnovel.kuaigo.activity.CreatCompanyInvestorsInfoActivity;
import com.melnovel.kuaigo.adapter.MyCompanyInvestorsInfoAdapter;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.CompanyInvestorsInfo;
import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.pojo.UserType;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.CustomDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class TabFragmentMyCompnayInvestorInfo extends TabFragment implements XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Set false when the view is created and true after a successful list response; isLoaded()
	 * reports it.
	 */
	private boolean isLoaded;
	private XListView mListView;
	private MyCompanyInvestorsInfoAdapter mAdapter;
	/**
	 * Offset sent as "start" for the next page; reset to 0 by refreshListView and advanced by
	 * mLimit after each non-empty page.
	 */
	private int mStart = 0;
	private int mLimit = 10;
	/**
	 * Holds only the latest page from the server: the adapter is built from it on the first page
	 * and given it through appendToList on later pages.
	 */
	private List<CompanyInvestorsInfo> mCompanyList;
	/**
	 * Picks the LOADING_MORE path over LOADING_INIT when a non-empty page arrives.
	 */
	private boolean mIsMore;
	/**
	 * Total count reported by the server, compared against mStart to decide whether more pages can
	 * be pulled.
	 */
	private int mTotal;
	private MyCompanyInfo mCompanyInfo;
	private Button btn_create;
	private CheckMyCompanyInfoActivity mActivity;

	public TabFragmentMyCompnayInvestorInfo() {
	}

	/**
	 * Takes the company from the activity; the no-argument constructor leaves both fields null
	 * until onAttach fills them.
	 */
	public TabFragmentMyCompnayInvestorInfo(CheckMyCompanyInfoActivity activity) {
		if (activity != null) {
			this.mCompanyInfo = activity.mCompanyInfo;
			this.mActivity = activity;
		}
	}

	public static TabFragmentMyCompnayInvestorInfo newInstance(TabInfo tabInfo, CheckMyCompanyInfoActivity activity) {
		TabFragmentMyCompnayInvestorInfo fragment = new TabFragmentMyCompnayInvestorInfo(activity);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tab_my_company_investor_info, container, false);
		mListView = (XListView) rootView.findViewById(R.id.lv_investor);
		
		btn_create = (Button)rootView.findViewById(R.id.btn_create);
		btn_create.setOnClickListener(this);
		
		//只有非员工且非监管状态下才有新增的权限
		if (UserType.isStaff() || mActivity.isSupervise) {
			btn_create.setVisibility(View.GONE);
		} else {
			btn_create.setVisibility(View.VISIBLE);
		}

		// Marks the data as not loaded, so isLoaded() reports false until a list response
		// succeeds.
		showView(false);

		return rootView;
	}

	/**
	 * 获取投资人列表
	 */
	private void getCompanyList() {
		// Sends start, limit and companyId; the reply is parsed as a List<CompanyInvestorsInfo>
		// and delivered to getCompanyListRequestListener.
		CoreNetRequest request = new CoreNetRequest("http://www.service.example/app/companyInvestors_listCompanyInvestorsInfo.app", getCompanyListRequestListener);
		request.setMothed("post");
		request.put("start", mStart);
		request.put("limit", mLimit);
		request.put("companyId", mCompanyInfo.getCompanyId());
		NetworkManager.getInstance().sendRequest(request, new TypeToken<List<CompanyInvestorsInfo>>() {
		}.getType());
	}

	public void refreshListView() {
		if (mLoadingProgressDialog != null) {
			mLoadingProgressDialog.show();
		}
		// Clearing mIsMore and mStart sends the reply down the LOADING_INIT path, so a new adapter
		// is built from the first page instead of appending duplicates.
		mIsMore = false;
		mStart = 0;
		getCompanyList();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fills the fields only when the constructor did not, as when the fragment is created
		// through the no-argument constructor.
		if (mActivity == null && activity instanceof CheckMyCompanyInfoActivity) {
			mActivity = (CheckMyCompanyInfoActivity) activity;
			mCompanyInfo = mActivity.mCompanyInfo;
		}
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
		if (mLoadingProgressDialog != null) {
			mLoadingProgressDialog.show();
		}
		// Unlike refreshListView, this keeps the current mStart and mIsMore.
		getCompanyList();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// mStart was already advanced by the previous page, so this asks for the following one.
		mIsMore = true;
		getCompanyList();
	}

	@Override
	public void isShowFragment() {

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) { // the screen was left before the answer came
				return;
			}

			if (msg.what == Constant.LOADING_INIT) {
				CommonUtils.log("-------------->LOADING_INIT<---------------");

				mListView.setVisibility(View.VISIBLE);
				mListView.setXListViewListener(TabFragmentMyCompnayInvestorInfo.this);
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(false);
				mAdapter = new MyCompanyInvestorsInfoAdapter(getActivity(), mCompanyList);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(listviewOnItemClickListener);
				mListView.setOnItemLongClickListener(mOnItemLongClickListener);

				// With mLimit 10, the first page moves mStart from 0 to 10, so the next pull
				// requests start=10.
				mStart += mLimit;
				mListView.stopLoadMore();
			} else if (msg.what == Constant.LOADING_ERROR) {
				CommonUtils.log("-------------->LOADING_ERROR<---------------");
				mListView.setVisibility(View.GONE);
			} else if (msg.what == Constant.LOADING_MORE) {

				mAdapter.appendToList(mCompanyList);
				mStart += mLimit;
				mListView.stopLoadMore();

			} else if (msg.what == Constant.LOADING_FINISH) {
				if (mTotal == 0) {
					UIUtils.showCommonToast(getActivity(), getResources().getString(R.string.xlistview_toast_empty));
				} else {
					UIUtils.showCommonToast(getActivity(), getResources().getString(R.string.xlistview_toast_in_the_end));
				}

			}

			if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}

			//本次加载完毕
			CommonUtils.log("mHandler-----> mStart" + mStart);
			CommonUtils.log("mHandler-----> mTotal" + mTotal);
			// mStart grows by mLimit rather than by rows received; with mTotal 23 it goes 10, 20,
			// 30, and at 30 pulling is disabled and the footer hidden.
			if (mStart >= mTotal) {
				mListView.setPullLoadEnable(false);
				mListView.stopAndHideLoadMore();
			} else {
				mListView.setPullLoadEnable(true);
			}
			if (mTotal == 0) {
				mListView.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_create:
			Intent intent = new Intent(getActivity(), CreatCompanyInvestorsInfoActivity.class);
			intent.putExtra("companyInfo", mCompanyInfo);
			startActivityForResult(intent, Constant.ACTIVITY_REQUEST_CODE_REFRESH_COMPANY_INVESTORS_INFO);
			break;

		default:
			break;
		}
	}

	private AdapterView.OnItemClickListener listviewOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Header rows come before adapter rows, so the header count is subtracted to get the
			// adapter index.
			int pos = position - mListView.getHeaderViewsCount();
			if (pos >= 0 && pos <= mAdapter.getCount()) {

			}
		}
	};

	private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			//只有非员工且非监管状态下才有删除的权限
			if (!UserType.isStaff() && !mActivity.isSupervise) {

				// Same header adjustment, with the bounds check keeping getItem within the
				// adapter.
				int pos = position - mListView.getHeaderViewsCount();
				if (pos >= 0 && pos < mAdapter.getCount()) {
					CompanyInvestorsInfo info = mAdapter.getItem(pos);
					if (info != null) {
						showDeleteDialog(info.getInvestorName(), info.getId());
					}
				}
			}
			// Returning true consumes the long-press, so the item click listener is not also
			// fired.
			return true;
		}
	};

	private OnRequestListener getCompanyListRequestListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();

			if (CommonUtils.isReturnDataSuccess(session)) {
				showView(true);
				// The data was parsed with the TypeToken passed in getCompanyList, so the cast
				// matches that request.
				mCompanyList = (List<CompanyInvestorsInfo>) session.getResponse().getData();
				mTotal = session.getResponse().getTotal();

				// A null list posts no message, so the handler's paging and visibility updates are
				// skipped for this reply.
				if (mCompanyList != null) {
					if (mCompanyList.size() > 0) {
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
				// mStart is untouched on failure, so the next pull retries the same page.
				mListView.stopLoadMore();
			}

			if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}
		}
	};

	private void deleteCompanyOtherInfo(int id) {
		// On success the whole list is reloaded from offset zero rather than the row being removed
		// locally.
		CoreNetRequest request = new CoreNetRequest("http://www.service.example/app/companyInvestors_removeCompanyInvestorsInfo.app", new OnRequestListener() {
			@Override
			public void onResult(Session session) {
				if (CommonUtils.isReturnDataSuccess(session)) {
					refreshListView();
				} else {
					CommonUtils.accessNetWorkFailtureTip(getActivity(), session, false);
				}
			}
		});
		request.setMothed("post");
		request.put("id", id);
		// The reply is parsed as a String; only the success check is used.
		NetworkManager.getInstance().sendRequest(request, new TypeToken<String>() {
		}.getType());
	}

	@Override
	public void isHideFragment() {

	}

	/**
	 * 
	 * @Description:显示删除提示框
	 */
	private void showDeleteDialog(String itemName, final int id) {
		// Showing the dialog throws BadTokenException when the activity window is no longer valid;
		// it is only printed.
		try {
			// 构建提示框
			CustomDialog.Builder mBuilder = new CustomDialog.Builder(getActivity());

			// 设置参数
			mBuilder.setTitle("提示");
			mBuilder.setMessage("确认删除\"" + itemName + "\"信息吗?");
			mBuilder.setPositiveButton(R.drawable.orange_btn, "删除", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The progress dialog stays up until the list reload after a successful delete
					// dismisses it.
					if (mLoadingProgressDialog != null) {
						mLoadingProgressDialog.show();
					}
					deleteCompanyOtherInfo(id);
					dialog.dismiss();
				}
			});

			mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			CustomDialog mNoticeDialog = mBuilder.create();
			mNoticeDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}
}
