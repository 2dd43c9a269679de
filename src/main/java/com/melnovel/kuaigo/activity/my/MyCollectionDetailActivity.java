/*
 * Shows the MyCompanyInfo passed in the "collectionList" extra as a header, then pages through its
 * fee records ten at a time. The "flag" extra selects the wording: "me" gives receivable labels
 * with the company name, and any other value gives payable labels with the accountant name. The
 * choice applies both in the header and in each row. getCollectionDetailList posts start, limit,
 * company id and accountant id. getProtocolListener stores the page and total and posts to
 * mHandler, which builds or extends the adapter, advances mStart and turns load-more on or off.
 */
package com.melnovel.kuaigo.activity.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.BaseViewHolder;
import com.melnovel.kuaigo.adapter.CommonAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.CollectionDetailInfo;
import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.DateUtils;
import com.melnovel.kuaigo.util.StringUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 收款/付款详情MyCollectionDetailActivity
 * 
 */
public class MyCollectionDetailActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private XListView mListView;
	private TextView mTitleTextView;
	private MyCollectionDetailAdapter myCollectionDetailAdapter;
	/**
	 * Holds only the page from the most recent response.
	 */
	private List<CollectionDetailInfo> mCollectionDetailList;
	private MyCollectionDetailActivity mContext;
	private TextView mNoData;

	private TextView tv_name;
	private TextView tv_contractPrice;
	private TextView tv_contractPrice_tip;
	private TextView tv_nextPayTime_tip;
	private TextView tv_nextPayTime;
	private TextView tv_agreement_tip;
	private String mFlag;
	/**
	 * The row chosen on the list screen; header setup skips it when null, but
	 * getCollectionDetailList reads its ids directly, so loading requires this extra.
	 */
	private MyCompanyInfo mCollection;
	private TextView tv_payInterval_tip;
	private TextView tv_payInterval;

	private LoadingProgressDialog mLoadingProgressDialog;

	/**
	 * Offset of the next page, advanced by mLimit once each non-empty page is shown.
	 */
	private int mStart = 0;
	private int mLimit = 10;
	/**
	 * Set only by onLoadMore, so after the first scroll every result is appended.
	 */
	private boolean mIsMore;
	private int mTotal;
	/**
	 * An empty page (1003) ends paging and shows the no-data view when nothing has loaded yet.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case Constant.LOADING_INIT: // success
				setAdapter(mCollectionDetailList, mListView);
				mStart += mLimit;
				mListView.stopLoadMore();
				break;
			case Constant.LOADING_MORE: // 加载更多
				// Relies on the adapter built by an earlier LOADING_INIT.
				myCollectionDetailAdapter.appendToList(mCollectionDetailList);
				mStart += mLimit;
				mListView.stopLoadMore();
				break;
			case Constant.LOADING_FINISH: // no data
				mListView.setPullLoadEnable(false);
				mListView.stopAndHideLoadMore();
				if (mStart == 0) {
					mNoData.setVisibility(View.VISIBLE);
				}
				// Returning here skips the shared end-of-list check below and its toast.
				return;
			}

			// Example with mTotal 23: mStart goes 10, 20, then 30, which disables load-more and
			// shows the end toast; a total of 10 ends right after the first page.
			if (mStart >= mTotal && mStart != 0) {
				mListView.setPullLoadEnable(false);
				mListView.stopAndHideLoadMore();
				UIUtils.showCommonShortToast(mContext, "到底啦:)");
				return;
			}
			// Reached for every page that is not at the end, so load-more stays enabled.
			mListView.setPullLoadEnable(true);
		};
	};

	private OnRequestListener getProtocolListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {

			mLoadingProgressDialog.dismiss();
			if (CommonUtils.isReturnDataSuccess(session)) {

				// The cast matches the TypeToken given to sendRequest in getCollectionDetailList.
				mCollectionDetailList = (List<CollectionDetailInfo>) session
						.getResponse().getData();
				mTotal = session.getResponse().getTotal();

				// A null list posts nothing, leaving the footer and mStart as they were while
				// mTotal still updates.
				if (mCollectionDetailList != null) {

					if (mCollectionDetailList.size() > 0) {

						if (mIsMore) {
							mHandler.sendEmptyMessage(Constant.LOADING_MORE);
						} else {
							mHandler.sendEmptyMessage(Constant.LOADING_INIT);
						}

					} else {

						// The handler ends paging on 1003 and shows the no-data view for an
						// empty first page.
						mHandler.sendEmptyMessage(Constant.LOADING_FINISH);
					}
				}
			} else {
				// Stops the footer spinner without moving mStart, so the next scroll asks for the
				// same page again.
				CommonUtils.accessNetWorkFailtureTip(mContext, session, false);
				mListView.stopLoadMore();
			}
		}
	};

	/**
	 * Creates a new adapter over the first page and sets it on the list, replacing any earlier
	 * one.
	 */
	private void setAdapter(List<CollectionDetailInfo> mCollectionDetailList2,
			XListView mListView2) {
		myCollectionDetailAdapter = new MyCollectionDetailAdapter(mContext,
				mCollectionDetailList2, R.layout.item_two_line);
		mListView2.setAdapter(myCollectionDetailAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection_detail);
		// Both extras come from MyCollectionActivity.onItemClick; mFlag is compared directly, so
		// it must be present.
		mFlag = getIntent().getStringExtra("flag");
		mCollection = (MyCompanyInfo) getIntent().getSerializableExtra(
				"collectionList");
		// The setup methods below fill TextViews that initViews looks up, so initViews has to run
		// first.
		initViews();
		if (mFlag.equals("me")) {
			mTitleTextView.setText("我的应收款");
			setupMeViews();
		} else {
			mTitleTextView.setText("付款记录");
			setupCompanyViews();

		}

		// Only the first page shows this dialog, because onLoadMore requests without it; the
		// listener dismisses it on every result.
		mLoadingProgressDialog = new LoadingProgressDialog(mContext);
		mLoadingProgressDialog.show();
		getCollectionDetailList();
	}

	private void initViews() {

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_contractPrice = (TextView) findViewById(R.id.tv_contractPrice);
		tv_contractPrice_tip = (TextView) findViewById(R.id.tv_contractPrice_tip);
		tv_nextPayTime_tip = (TextView) findViewById(R.id.tv_nextPayTime_tip);
		tv_nextPayTime = (TextView) findViewById(R.id.tv_nextPayTime);

		tv_agreement_tip = (TextView) findViewById(R.id.tv_agreement_tip);
		tv_payInterval_tip = (TextView) findViewById(R.id.tv_payInterval_tip);
		tv_payInterval = (TextView) findViewById(R.id.tv_payInterval);

		// mContext is assigned here rather than in onCreate, so the dialog and adapter that use it
		// must be created after initViews.
		mContext = this;
		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mContext.finish();
			}
		});

		mListView = (XListView) findViewById(R.id.protocol_detail_xlv);
		mListView.setXListViewListener(this);
		// 设置true才会滚动后加载更多
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mNoData = (TextView) findViewById(R.id.no_data);
	}

	@SuppressLint("NewApi")
	private void setupMeViews() {

		if (mCollection != null) {

			// Empty or null fields are skipped, leaving whatever text the layout supplies.
			if (!TextUtils.isEmpty(mCollection.getCompanyName())) {

				tv_name.setText(mCollection.getCompanyName());
			}
			if (mCollection.getContractPrice() != null) {

				// Formatted amount gets a per-month suffix in both views.
				tv_contractPrice.setText(StringUtils
						.formatMoneyWithoutRMB(mCollection.getContractPrice())
						+ "元/月");
			}

			tv_contractPrice_tip.setText("服务金额:");

			if (mCollection.getNextPayTime() != null) {

				tv_nextPayTime
						.setText(DateUtils.simpleDateFormat(mCollection
								.getNextPayTime()));
			}
			tv_nextPayTime_tip.setText("下次收款时间:");

			tv_payInterval_tip.setText("收款间隔:");
			if (!TextUtils.isEmpty(mCollection.getPayInterval())) {

				tv_payInterval.setText(mCollection.getPayInterval());
			}

		}
	}

	private void setupCompanyViews() {

		if (mCollection != null) {

			// The accountant name is set without the empty check setupMeViews applies to the
			// company name.
			tv_name.setText(mCollection.getAccountantName());
			if (mCollection.getContractPrice() != null) {

				tv_contractPrice.setText(StringUtils
						.formatMoneyWithoutRMB(mCollection.getContractPrice())
						+ "元/月");
			}

			tv_contractPrice_tip.setText("服务金额:");
			if (mCollection.getNextPayTime() != null) {

				tv_nextPayTime
						.setText(DateUtils.simpleDateFormat(mCollection
								.getNextPayTime()));
			}
			// These labels differ from setupMeViews only in payment direction; the values come
			// from the same fields.
			tv_nextPayTime_tip.setText("下次付款时间:");

			tv_payInterval_tip.setText("付款间隔:");
			if (!TextUtils.isEmpty(mCollection.getPayInterval())) {

				tv_payInterval.setText(mCollection.getPayInterval());
			}
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

		// Marks later results as appends; the page position comes from mStart, which the handler
		// has already advanced.
		mIsMore = true;
		getCollectionDetailList();
	}

	/**
	 * 获取收藏数据
	 */
	private void getCollectionDetailList() {
		CoreNetRequest netRequest = new CoreNetRequest(
				"https://www.app.example/app/feeDetailView_listFeeDetailViewInfo.app",
				getProtocolListener);
		netRequest.setMothed("post");

		// Offset paging, so the second call sends start 10 with limit 10.
		netRequest.put("start", mStart);
		netRequest.put("limit", mLimit);
		// Both ids are sent whichever flag is set, so one query serves both views.
		netRequest.put("companyId", mCollection.getCompanyId());
		netRequest.put("accountantId", mCollection.getAccountantId());

		Type mType = new TypeToken<List<CollectionDetailInfo>>() {
		}.getType();
		NetworkManager.getInstance().sendRequest(netRequest, mType);

	}

	/**
	 * Binds each CollectionDetailInfo into item_two_line, reading the outer activity's mFlag for
	 * every row to choose receivable or payable labels.
	 */
	class MyCollectionDetailAdapter extends
			CommonAdapter<CollectionDetailInfo> {

		public MyCollectionDetailAdapter(Context context,
				List<CollectionDetailInfo> datas, int layoutId) {
			super(context, datas, R.layout.item_two_line);
		}

		@Override
		public void replaces(BaseViewHolder viewHolder, CollectionDetailInfo item) {

			if (mFlag.equals("me")) {
				viewHolder
						.setText(R.id.first_title, item.getFeeDesc())
						.setText(
								R.id.second_title,
								"应收款金额："
										+ StringUtils
												.formatMoneyWithoutRMB(item
														.getFeeAmount()) + "元");

				// The third and fourth lines are set visible on every bind, so a reused row view
				// always shows them.
				viewHolder
						.setText(R.id.third_title,
								"应收款时间："
										+ DateUtils.simpleDateFormat(item
												.getPayTime())).setVisible(
								R.id.third_title, true);

				viewHolder.setText(R.id.forth_title,
						"应收款类型：" + item.getPayType()).setVisible(
						R.id.forth_title, true);
			} else {

				viewHolder
						.setText(R.id.first_title, item.getFeeDesc())
						.setText(
								R.id.second_title,
								"应付款金额："
										+ StringUtils
												.formatMoneyWithoutRMB(item
														.getFeeAmount()) + "元");

				viewHolder
						.setText(R.id.third_title,
								"应付款时间："
										+ DateUtils.simpleDateFormat(item
												.getPayTime())).setVisible(
								R.id.third_title, true);

				viewHolder.setText(R.id.forth_title,
						"应付款类型：" + item.getPayType()).setVisible(
						R.id.forth_title, true);

			}

			// The arrow is hidden on every row; this list sets no item click listener.
			viewHolder.setVisible(R.id.item_two_line_arrow, false);
		}

	}
}
