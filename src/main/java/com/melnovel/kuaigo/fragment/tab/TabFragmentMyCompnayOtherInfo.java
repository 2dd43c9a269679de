/*
 * Shows a paged list of a company's extra records and lets permitted users add new ones or delete
 * existing ones. A list request sends the current offset and page size. Its listener stores the
 * returned page and total, then posts a message to mHandler. The handler either builds the adapter
 * for the first page or appends a later page, advances mStart, and switches the load-more footer
 * and list visibility on or off. loadDatas or refreshListView start a load, onLoadMore fetches the
 * next page, and a successful delete calls refreshListView to rebuild the list from offset 0.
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
import com.melnovel.kuaigo.activity.CreatCompanyOtherInfoActivity;
import com.melnovel.kuaigo.activity.ShowPhotoActivity;
import com.melnovel.kuaigo.adapter.CompanyOtherInfoListAdapter;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.CompanyOtherInfo;
import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.pojo.UserType;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.CustomDialog;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 我的公司--其他资料
 */
public class TabFragmentMyCompnayOtherInfo extends TabFragment implements XListView.IXListViewListener,
		View.OnClickListener {
	/**
	 * Reported through isLoaded(); it is set false when the view is created and true once a list
	 * request succeeds.
	 */
	private boolean isLoaded;
	private CompanyOtherInfoListAdapter mAdapter;
	private List<CompanyOtherInfo> mCompanyList;
	/**
	 * mStart is the offset for the next request and grows by mLimit after each non-empty page.
	 * mTotal is the server's total count and is compared with mStart to decide whether more pages
	 * exist.
	 */
	private int mStart = 0, mLimit = 10, mTotal;
	private Button mCreatBtn;
	/**
	 * Chooses between LOADING_MORE (append) and LOADING_INIT (new adapter) for a non-empty page.
	 * onLoadMore sets it to true and only refreshListView sets it back to false.
	 */
	private boolean mIsMore;
	private LoadingProgressDialog mLoadingProgressDialog;
	private XListView mListView;
	private MyCompanyInfo mCompanyInfo;
	private com.melnovel.kuaigo.activity.CheckMyCompanyInfoActivity mActivity;

	/**
	 * Network results reach the UI through this handler, which was created on the thread that
	 * built the fragment. Every branch then falls through to the shared dialog dismissal and the
	 * paging and visibility checks below.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) { // the screen was left before the answer came
				return;
			}
			// First page: a new adapter replaces any old one, so after a refresh the list shows
			// only the fresh results.
			if (msg.what == Constant.LOADING_INIT) {
				CommonUtils.log("-------------->LOADING_INIT<---------------");
				mListView.setXListViewListener(TabFragmentMyCompnayOtherInfo.this);
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(false);

				mAdapter = new CompanyOtherInfoListAdapter(getActivity(), mCompanyList);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(listviewOnItemClickListener);
				mListView.setOnItemLongClickListener(mOnItemLongClickListener);
				// Advances by the requested page size, not by the number of items returned.
				mStart += mLimit;
				mListView.stopLoadMore();
			} else if (msg.what == Constant.LOADING_ERROR) {
				CommonUtils.log("-------------->LOADING_ERROR<---------------");
				mListView.setVisibility(View.GONE);
			} else if (msg.what == Constant.LOADING_MORE) {
				// Later page: rows are added to the adapter that LOADING_INIT created, so this
				// branch needs a first page to have loaded already.
				mAdapter.appendToList(mCompanyList);
				mStart += mLimit;
				mListView.stopLoadMore();
			} else if (msg.what == Constant.LOADING_FINISH) {
				// Sent when a page comes back empty; a total of 0 means there were no records at
				// all, otherwise the end of the list was reached.
				if (mTotal == 0) {
					UIUtils.showCommonToast(getActivity(),
							getResources().getString(R.string.xlistview_toast_empty));
				} else {
					UIUtils.showCommonToast(getActivity(),
							getResources().getString(R.string.xlistview_toast_in_the_end));
				}
			}
			if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}
			CommonUtils.log("mHandler-----> mStart" + mStart);
			CommonUtils.log("mHandler-----> mTotal" + mTotal);
			// Example: with a total of 25 and a limit of 10, mStart becomes 10, then 20, and
			// load-more stays on. After the third page it is 30, which is at least 25, so the
			// footer is disabled and hidden.
			if (mStart >= mTotal) {
				mListView.setPullLoadEnable(false);
				mListView.stopAndHideLoadMore();
			} else {
				mListView.setPullLoadEnable(true);
			}
			// The list is hidden only when nothing was ever loaded and the server reports no
			// records.
			if (mStart == 0 && mTotal == 0) {
				mListView.setVisibility(View.GONE);
			} else {
				mListView.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Copies the company info and host from the given activity; onAttach fills them in later if
	 * they are still unset.
	 */
	public TabFragmentMyCompnayOtherInfo(
			com.melnovel.kuaigo.activity.CheckMyCompanyInfoActivity checkMyCompanyInfoActivity) {
		super();
		if (checkMyCompanyInfoActivity != null) {
			this.mCompanyInfo = checkMyCompanyInfoActivity.mCompanyInfo;
			this.mActivity = checkMyCompanyInfoActivity;
		}
	}

	public TabFragmentMyCompnayOtherInfo() {
		super();
	}

	public static TabFragmentMyCompnayOtherInfo newInstance(TabInfo tabInfo,
			com.melnovel.kuaigo.activity.CheckMyCompanyInfoActivity checkMyCompanyInfoActivity) {
		TabFragmentMyCompnayOtherInfo fragment = new TabFragmentMyCompnayOtherInfo(
				checkMyCompanyInfoActivity);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		@SuppressWarnings("unused")
		Bundle args = getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tab_my_company_other_info, container,
				false);
		mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
		mListView = (XListView) rootView.findViewById(R.id.lv_company_other_info);
		mCreatBtn = (Button) rootView.findViewById(R.id.btn_create);
		mCreatBtn.setOnClickListener(this);
		// mActivity must be set here, either by the constructor or by onAttach with a
		// CheckMyCompanyInfoActivity host. Staff and supervise users cannot create records.
		if (UserType.isStaff() || mActivity.isSupervise) {
			mCreatBtn.setVisibility(View.GONE);
		} else {
			mCreatBtn.setVisibility(View.VISIBLE);
		}
		showView(false);
		return rootView;
	}

	/*
	 * 方法说明：删除某项公司其他资料
	 * @param id 要删除的公司其他资料项ID
	 * 
	 * @return void
	 */
	private void deleteCompanyOtherInfo(int id) {
		CoreNetRequest request = new CoreNetRequest(
				"https://www.service.example/app/companyOther_removeCompanyOtherInfo.app", new OnRequestListener() {

					@Override
					public void onResult(Session session) {
						// On success the list is reloaded from offset 0. refreshListView keeps the
						// progress dialog showing, and the list listener dismisses it later.
						if (CommonUtils.isReturnDataSuccess(session)) {
							refreshListView();
						} else {
							if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
								mLoadingProgressDialog.dismiss();
							}
							CommonUtils.accessNetWorkFailtureTip(getActivity(), session, false);
						}
					}
				});
		request.setMothed("post");
		request.put("id", id);
		// The response body is read as a String; only success or failure is checked.
		Type type = new TypeToken<String>() {
		}.getType();
		NetworkManager.getInstance().sendRequest(request, type);
	}

	/*
	 * 方法说明：获取其他资料列表
	 * 
	 * @return void
	 */
	private void getCompanyList() {
		CoreNetRequest request = new CoreNetRequest(
				"https://www.service.example/app/companyOther_listCompanyOtherInfo.app", getCompanyListRequestListener);
		request.setMothed("post");
		// The offset and page size come from shared paging state, so callers set mStart, mLimit
		// and mIsMore before calling.
		request.put("start", mStart);
		request.put("limit", mLimit);
		request.put("companyId", mCompanyInfo.getCompanyId());
		Type type = new TypeToken<List<CompanyOtherInfo>>() {
		}.getType();
		NetworkManager.getInstance().sendRequest(request, type);
	}

	private OnRequestListener getCompanyListRequestListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			// Dismissed here whether the call succeeded or failed.
			mLoadingProgressDialog.dismiss();
			if (CommonUtils.isReturnDataSuccess(session)) {
				showView(true);

				// Only the current page is kept; the adapter holds the rows that have built up
				// across pages.
				mCompanyList = (List<CompanyOtherInfo>) session.getResponse().getData();
				mTotal = session.getResponse().getTotal();

				// A null list posts no message, so the handler's paging and visibility updates do
				// not run for that response.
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
				mListView.stopLoadMore();
			}
		}
	};

	/**
	 * 列表项点击事件
	 */
	private AdapterView.OnItemClickListener listviewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int positionTemp;
			// XListView positions count header views, so they are subtracted to get the adapter
			// index; header or footer taps fall outside the range check and are ignored.
			positionTemp = position - mListView.getHeaderViewsCount();
			if (positionTemp >= 0 && positionTemp < mAdapter.getCount()) {
				CompanyOtherInfo item = mAdapter.getItem(positionTemp);
				Intent intent = new Intent(getActivity(), ShowPhotoActivity.class);
				intent.putExtra("title", item.getOtherName());
				intent.putExtra("url", item.getPicUrl());
				intent.putExtra("companyInfo", mCompanyInfo);
				startActivity(intent);
				CommonUtils.log("mAdapter.getItem(" + positionTemp + ").getCompanyName():"
						+ mAdapter.getItem(positionTemp).getOtherName());
			}
		}
	};

	/**
	 * 列表项长按事件
	 */
	private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// 监管用户和员工不开放删除功能
			if (!UserType.isStaff() && !mActivity.isSupervise) {
				// Same header offset as the click listener.
				int positionTemp = position - mListView.getHeaderViewsCount();
				if (positionTemp >= 0 && positionTemp < mAdapter.getCount()) {
					CompanyOtherInfo CompanyList = mAdapter.getItem(positionTemp);
					if (CompanyList != null) {
						showDeleteDialog(CompanyList.getOtherName(), CompanyList.getId());
					}
				}
			}
			// Always consumes the long press so that it does not also fire the item click that
			// opens the photo.
			return true;
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only a CheckMyCompanyInfoActivity host supplies the activity reference and company info.
		// A company info already given to the constructor is not overwritten.
		if (activity instanceof CheckMyCompanyInfoActivity) {
			mActivity = (CheckMyCompanyInfoActivity) activity;
			if (mCompanyInfo == null) {
				mCompanyInfo = mActivity.mCompanyInfo;
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Requests the next page at the current mStart; the handler appends it because mIsMore is
		// true.
		mIsMore = true;
		getCompanyList();
	}

	@Override
	public void loadDatas() {
		// Uses the dialog created in onCreateView, so this must run after the view exists. Paging
		// flags are left as they are.
		mLoadingProgressDialog.show();
		getCompanyList();
	}

	public void refreshListView() {
		if (mLoadingProgressDialog == null) {
			mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
		}
		if (!mLoadingProgressDialog.isShowing()) {
			mLoadingProgressDialog.show();
		}
		// Resets paging so the reply goes through LOADING_INIT and replaces the whole list.
		mIsMore = false;
		mStart = 0;
		mLimit = 10;
		getCompanyList();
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
	public void isShowFragment() {
	}

	@Override
	public void isHideFragment() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_create:
				Intent intent = new Intent(getActivity(), CreatCompanyOtherInfoActivity.class);
				intent.putExtra("companyInfo", mCompanyInfo);
				// The request code is the same constant the create screen result is matched
				// against; nothing in this fragment handles the result.
				startActivityForResult(intent, Constant.ACTIVITY_REQUEST_CREATE_OTHER_INFO);
				break;
			default:
				break;
		}
	}

	private void showDeleteDialog(String itemName, final int id) {
		// The dialog fails to show with BadTokenException when the host window is no longer valid;
		// the error is only printed.
		try {
			CustomDialog.Builder mBuilder = new CustomDialog.Builder(getActivity());
			mBuilder.setTitle("\u63d0\u793a");
			mBuilder.setMessage("\u786e\u8ba4\u5220\u9664\"" + itemName + "\"\u5417?");
			mBuilder.setPositiveButton(R.drawable.orange_btn, "\u5220\u9664",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The dialog may be null here, in which case the delete is still sent
							// without a progress indicator.
							if (mLoadingProgressDialog != null) {
								// Shown before the request starts; it is dismissed when the list
								// reload that follows a successful delete completes, or when the
								// delete fails.
								mLoadingProgressDialog.show();
							}
							deleteCompanyOtherInfo(id);
							dialog.dismiss();
						}
					});
			mBuilder.setNegativeButton("\u53d6\u6d88",
					new android.content.DialogInterface.OnClickListener() {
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
