/*
 * Lists MyCompanyInfo records for the signed-in user ten at a time, choosing the source from the
 * "flag" intent extra. "me" requests by user id and shows MyCompanyListAdapter; any other value
 * requests by company id and shows MyCompanyAccountListAdapter. onCreate and onLoadMore send a
 * POST with start and limit, and getCollectionDataListener stores the page and total, then posts a
 * message to mHandler. mHandler builds or extends the adapter, advances mStart and turns load-more
 * on or off. Tapping a row opens MyCollectionDetailActivity with that row and the flag.
 */
package com.melnovel.kuaigo.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.MyCompanyAccountListAdapter;
import com.melnovel.kuaigo.adapter.MyCompanyListAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 我的企业列表/我的会计列表MyCollectionActivity
 * 
 */
public class MyCollectionActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView mListview;
	private TextView mTitleTextView;
	private ImageButton btn_back;
	private BaseAdapter mCollectionAdapter;
	/**
	 * Holds only the page from the most recent response; it is replaced on each successful result.
	 */
	private List<MyCompanyInfo> mCollectionList;
	private MyCollectionActivity mContext;
	private Integer companyId;
	private Integer userId;
	/**
	 * Compared with "me" everywhere without a null check, so the launching intent must supply this
	 * extra.
	 */
	private String mFlag;

	private LoadingProgressDialog mLoadingProgressDialog;

	/**
	 * Offset of the next page, advanced by mLimit after each shown page; with mTotal 25 it goes 0,
	 * 10, 20, then 30, which is at least 25 and turns load-more off.
	 */
	private int mStart = 0;
	private int mLimit = 10;
	/**
	 * Set by onLoadMore and never cleared here, so every response after the first scroll is
	 * handled as an append.
	 */
	private boolean mIsMore;
	private int mTotal;
	/**
	 * After any case, the shared tail compares mStart with mTotal; an empty page also reaches that
	 * tail after its toast, so load-more is re-evaluated even then.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case Constant.LOADING_INIT: // success
				setAdapter(mCollectionList, mListview);
				mStart += mLimit;
				mListview.stopLoadMore();
				break;
			case Constant.LOADING_MORE: // 加载更多
				// Covers a load-more result arriving before any adapter exists; otherwise the cast
				// must match the adapter type setAdapter chose for the same mFlag.
				if (mCollectionAdapter == null) {
					setAdapter(mCollectionList, mListview);
				} else if (mFlag.equals("me")) {
					((MyCompanyListAdapter) mCollectionAdapter)
							.appendToList(mCollectionList);
				} else {
					((MyCompanyAccountListAdapter) mCollectionAdapter)
							.appendToList(mCollectionList);
				}
				mStart += mLimit;
				mListview.stopLoadMore();
				break;
			case Constant.LOADING_FINISH: // 数据为空
				UIUtils.showCommonShortToast(mContext, "数据为空");
				break;
			}

			// Example: mTotal 15 gives mStart 10 after one page, so loading stays enabled, and 20
			// after two, so the footer is hidden.
			if (mStart >= mTotal) {
				mListview.setPullLoadEnable(false);
				mListview.stopAndHideLoadMore();
			} else {
				mListview.setPullLoadEnable(true);
			}
		};
	};

	private OnRequestListener getCollectionDataListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {

			mLoadingProgressDialog.dismiss();
			if (CommonUtils.isReturnDataSuccess(session)) {

				// The cast matches the TypeToken both request methods pass to sendRequest.
				mCollectionList = (List<MyCompanyInfo>) session.getResponse()
						.getData();
				mTotal = session.getResponse().getTotal();
				// A null list posts no message, so the footer and mStart stay as they were while
				// mTotal still takes the new value.
				if (mCollectionList != null) {

					if (mCollectionList.size() > 0) {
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
				// Stops the footer spinner so a later scroll can retry; mStart is not advanced on
				// failure, so the same page is requested again.
				CommonUtils.accessNetWorkFailtureTip(mContext, session, false);
				mListview.stopLoadMore();
			}
		}
	};

	/**
	 * Builds a fresh adapter over one page and sets it on the list, replacing any earlier adapter.
	 */
	private void setAdapter(List<MyCompanyInfo> mCollectionList2,
			XListView mListview2) {

		if (mFlag.equals("me")) {

			mCollectionAdapter = new MyCompanyListAdapter(this,
					mCollectionList2);
		} else {
			mCollectionAdapter = new MyCompanyAccountListAdapter(this,
					mCollectionList2);
		}
		mListview2.setAdapter(mCollectionAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		mContext = this;
		// Read before initViews, which picks the title text from it.
		mFlag = getIntent().getStringExtra("flag");
		initViews();

		// Assumes AppParams already holds a signed-in user.
		companyId = AppParams.getInstance().getUser().getCompanyId();
		userId = AppParams.getInstance().getUser().getId();

		// The loading dialog is created inside initViews, so that call has to come before show().
		if (mFlag.equals("me")) {

			mLoadingProgressDialog.show();
			getCollectionData(userId);
		} else {
			mLoadingProgressDialog.show();
			getCollectionCompanyData(companyId);
		}
	}

	private void initViews() {
		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
		if (mFlag.equals("me")) {
			mTitleTextView.setText("我的企业列表");
		} else {
			mTitleTextView.setText("我的会计列表");
		}
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mContext.finish();
			}
		});

		mListview = (XListView) findViewById(R.id.collection_xlv);
		mListview.setPullRefreshEnable(false);
		mListview.setOnItemClickListener(this);
		mListview.setXListViewListener(this);
		// 设置true才会滚动后加载更多
		mListview.setPullLoadEnable(true);
		mListview.setPullRefreshEnable(false);
		mLoadingProgressDialog = new LoadingProgressDialog(mContext);

	}

	/**
	 * 获取我的收藏数据
	 * 
	 * @param accountantId
	 */
	private void getCollectionData(Integer accountantId) {
		// The page requested depends on mStart at call time, so it reflects how many pages the
		// handler has already counted.
		CoreNetRequest netRequest = new CoreNetRequest(
				"https://www.app.example/app/accountantContractView_listMyAccountantContractViewInfo.app",
				getCollectionDataListener);
		netRequest.setMothed("post");

		netRequest.put("start", mStart);
		netRequest.put("limit", mLimit);
		netRequest.put("accountantId", accountantId);

		Type mType = new TypeToken<List<MyCompanyInfo>>() {
		}.getType();
		NetworkManager.getInstance().sendRequest(netRequest, mType);
	}

	/**
	 * 获取我的收藏数据
	 * 
	 * @param companyId
	 */
	private void getCollectionCompanyData(Integer companyId) {
		// Same paging and listener as getCollectionData, but keyed by company id instead of
		// accountant id.
		CoreNetRequest netRequest = new CoreNetRequest(
				"https://www.app.example/app/accountantContractView_listAccountantContractViewInfo.app",
				getCollectionDataListener);
		netRequest.setMothed("post");

		netRequest.put("start", mStart);
		netRequest.put("limit", mLimit);
		netRequest.put("companyId", companyId);

		Type mType = new TypeToken<List<MyCompanyInfo>>() {
		}.getType();
		NetworkManager.getInstance().sendRequest(netRequest, mType);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// XListView positions include header rows, so removing them gives the adapter index; for
		// example, one header maps tapped position 1 to row 0. The range check then drops taps on
		// headers and the footer.
		position -= mListview.getHeaderViewsCount();
		if (position >= 0 && position < mCollectionAdapter.getCount()) {
			MyCompanyInfo mCompanyInfo = (MyCompanyInfo) mCollectionAdapter
					.getItem(position);

			Intent mMyCollectionDetailIntent = new Intent(mContext,
					MyCollectionDetailActivity.class);
			if (mFlag.equals("me")) {
				mMyCollectionDetailIntent.putExtra("flag", "me");
			} else {
				// Any flag other than "me" is forwarded as "company"; the detail screen only tests
				// for "me".
				mMyCollectionDetailIntent.putExtra("flag", "company");
			}
			// The extra named collectionList carries the single tapped MyCompanyInfo, which the
			// detail screen reads back with getSerializableExtra.
			mMyCollectionDetailIntent.putExtra("collectionList", mCompanyInfo);
			startActivity(mMyCollectionDetailIntent);
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

		// Marks the coming result as an append, so the handler extends the adapter instead of
		// replacing it.
		mIsMore = true;

		if (mFlag.equals("me")) {

			mLoadingProgressDialog.show();
			getCollectionData(userId);
		} else {
			mLoadingProgressDialog.show();
			getCollectionCompanyData(companyId);
		}
	}

}
