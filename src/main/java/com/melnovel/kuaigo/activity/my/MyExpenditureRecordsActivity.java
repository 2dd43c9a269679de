/*
 * Shows the signed-in user's payment records as one paged list built from two server lists: course
 * payments and advisory payments. Each page is fetched in a fixed order. The course request goes
 * first, and its listener then sends the advisory request with the same start and limit, whether
 * or not the course call succeeded. Both listeners convert rows into MyExpenditureRecordsInfo
 * objects in the shared mList and post a LOADING_* code to mHandler. The handler builds or extends
 * the adapter and decides whether pull-to-load stays enabled. onLoadMore clears mList and starts
 * the same two-step chain from the current mStart.
 */
package com.melnovel.kuaigo.activity.my;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.MyAdvisoryPriceInfo;
import com.melnovel.kuaigo.pojo.MyCoursePriceInfo;
import com.melnovel.kuaigo.pojo.MyExpenditureRecordsInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.StringUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MyExpenditureRecordsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private TextView mTitleTextView;
	private MyExpenditureRecordsActivity mContext;
	private ImageButton btn_back;
	private XListView mListview;
	private PriceAdapter mAdapter;
	/**
	 * False for the first page; onLoadMore sets it to true and nothing here resets it, so every
	 * later response is treated as an appended page.
	 */
	private boolean mIsMore;
	/**
	 * Holds the larger of the course and advisory totals seen so far, so paging continues while
	 * either list still has rows past mStart.
	 */
	private int mTotal;
	/**
	 * Working buffer of converted rows for the page being loaded: on the first page it collects
	 * course rows and then advisory rows, and on later pages it is cleared before each fetch.
	 */
	private List<MyExpenditureRecordsInfo> mList;
	private List<MyCoursePriceInfo> mCoursePriceList;
	/**
	 * Offset sent as start to both requests, so both server lists are paged in step.
	 */
	private int mStart = 0;
	/**
	 * Page size for each of the two requests, so one page can bring up to 30 rows, 15 from each
	 * list.
	 */
	private int mLimit = 15;
	private LoadingProgressDialog mLoadingProgressDialog;

	/**
	 * Created with the activity, so it runs on the activity's thread and the list views are only
	 * touched there, even though the network listeners post to it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.LOADING_INIT:
				setAdapter();
				// mStart moves forward one page size per page in the advisory listener, not by the
				// number of rows received.
				mListview.stopLoadMore();
				break;
			// Later pages hand only the rows now in mList to the existing adapter, since mList was
			// cleared before the fetch.
			case Constant.LOADING_MORE:
				mAdapter.appendToList(mList);
				mListview.stopLoadMore();
				break;
			case Constant.LOADING_FINISH:// 没有相关数据
				// The toast appears only when nothing is buffered at this moment; an empty
				// advisory reply after course rows were added shows nothing.
				if (mList.size() == 0) {
					UIUtils.showCommonShortToast(mContext, "数据为空");
				}
				break;
			}
			// 是否有更多数据
			if (mStart >= mTotal) {
				mListview.setPullLoadEnable(false);
				mListview.stopAndHideLoadMore();
			} else {
				mListview.setPullLoadEnable(true);
			}
		};
	};

	/**
	 * Binds the adapter to a copy of mList, so later changes to mList do not change the shown rows.
	 */
	private void setAdapter() {
		mAdapter = new PriceAdapter(mContext,
				new ArrayList<MyExpenditureRecordsInfo>(mList), R.layout.item_two_line);
		// Each LOADING_INIT replaces the adapter; on the first page this happens twice, first with
		// only course rows and then, because mList is not cleared while mIsMore is false, with
		// course and advisory rows together.
		mListview.setAdapter(mAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_expenditure_records);
		initViews();
		mList = new ArrayList<MyExpenditureRecordsInfo>();
		// Starts the first page with mStart 0 and mIsMore false.
		getExpenditureAccountData(AppParams.getInstance().getUser().getId());

	}

	/**
	 * initViews:(控件初始化). <br/>
	 * 
	 */
	private void initViews() {
		mContext = this;
		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
		mTitleTextView.setText("付款记录");
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.finish();
			}
		});
		mListview = (XListView) findViewById(R.id.expenditure_xlv);
		// Pull-to-refresh is turned off; only pull-to-load drives paging here.
		mListview.setPullRefreshEnable(false);
		mListview.setOnItemClickListener(this);
		// 设置更多
		mListview.setXListViewListener(this);
		// Loading starts enabled; mHandler turns it off once mStart reaches mTotal.
		mListview.setPullLoadEnable(true);
		mListview.setPullRefreshEnable(false);
		mLoadingProgressDialog = new LoadingProgressDialog(mContext);
	}

	/**
	 * Sends the course-payment page request for the current mStart; getCollectionDataListener
	 * handles the reply and then chains getAdvisoryData, so mStart must not change between the two
	 * calls.
	 */
	private void getExpenditureAccountData(Integer userId) {
		// 课程付款单
		CoreNetRequest coreNetRequest = new CoreNetRequest(
				"http://www.app-server.example/kuaigo/courseToUserView_listCourseToUserViewInfo.app",
				getCollectionDataListener);
		coreNetRequest.setMothed("post");
		coreNetRequest.put("start", mStart);
		coreNetRequest.put("limit", mLimit);
		coreNetRequest.put("userId", userId);
		NetworkManager.getInstance().sendRequest(coreNetRequest,
				new TypeToken<List<MyCoursePriceInfo>>() {
				}.getType());

	}

	/**
	 * Requests the advisory-payment page with the same mStart as this page's course request; its
	 * reply is the one that advances mStart.
	 */
	private void getAdvisoryData(Integer userId) {
		// 咨询付款单
		CoreNetRequest coreNetRequest = new CoreNetRequest(
				"http://www.app-server.example/kuaigo/advisoryView_listAdvisoryViewInfo.app",
				getAdvisoryListener);
		coreNetRequest.setMothed("post");
		coreNetRequest.put("start", mStart);
		coreNetRequest.put("limit", mLimit);
		coreNetRequest.put("userId", userId);
		NetworkManager.getInstance().sendRequest(coreNetRequest,
				new TypeToken<List<MyAdvisoryPriceInfo>>() {
				}.getType());

	}

	private OnRequestListener getAdvisoryListener = new OnRequestListener() {

		private List<MyAdvisoryPriceInfo> mAdvisoryPriceList;

		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();
			// The advisory response ends a page, so mStart moves forward one page size here.
			mStart += mLimit;
			if (CommonUtils.isReturnDataSuccess(session)) {
				mAdvisoryPriceList = (List<MyAdvisoryPriceInfo>) session
						.getResponse().getData();
				mTotal = Math.max(mTotal, session.getResponse().getTotal());
				// A successful reply with null data posts no message, so the list and its
				// load-more state stay as they were.
				if (mAdvisoryPriceList != null) {
					if (mAdvisoryPriceList.size() > 0) {
						// On later pages mList is cleared before the advisory rows are added, so
						// the LOADING_MORE message posted below carries only advisory rows.
						if (mIsMore) {
							mList.clear();
						}
						transAdvistoryDataToList(mAdvisoryPriceList);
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
				CommonUtils.accessNetWorkFailtureTip(mContext, session, false);
				// A failed request posts no message, so the load-more footer is stopped here
				// directly.
				mListview.stopLoadMore();
			}
		}
	};

	/**
	 * 
	 * transAdvistoryDataToList:(将获取的数据转换成显示的数据). <br/>
	 * 
	 * @param advistoryPriceList
	 */
	private void transAdvistoryDataToList(
			List<MyAdvisoryPriceInfo> advistoryPriceList) {
		for (int i = 0; i < advistoryPriceList.size(); i++) {
			if ("待支付".equals(advistoryPriceList.get(i).getStatus())) {
				continue; // an order Alipay never paid is no payment
			}
			String expertName = advistoryPriceList.get(i).getExpertName();
			String time = advistoryPriceList.get(i).getDateAdded();
			double price = advistoryPriceList.get(i).getPrice();
			// The last argument 2 marks an advisory row, which PriceAdapter styles with the
			// advisory label and green background.
			MyExpenditureRecordsInfo mMyExpenditureRecordsInfo = new MyExpenditureRecordsInfo(
					expertName, "咨询时间：" + time, price, 2);
			mList.add(mMyExpenditureRecordsInfo);
		}

	}

	/**
	 * 获得课程付款记录，随后请求咨询付款记录
	 */
	private OnRequestListener getCollectionDataListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();
			if (CommonUtils.isReturnDataSuccess(session)) {
				mCoursePriceList = (List<MyCoursePriceInfo>) session
						.getResponse().getData();
				mTotal = Math.max(mTotal, session.getResponse().getTotal());
				if (mCoursePriceList != null) {
					if (mCoursePriceList.size() > 0) {
						transCourseDataToList(mCoursePriceList);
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
				CommonUtils.accessNetWorkFailtureTip(mContext, session, false);
			}
			// Sent after both success and failure, so each page ends with the advisory reply that
			// advances mStart; if the course call fails, that page loads only advisory rows.
			getAdvisoryData(AppParams.getInstance().getUser().getId());
		}
	};

	/**
	 * 
	 * transCourseDataToList:(将获取的数据转换成显示的数据). <br/>
	 * 
	 * @param coursePriceList
	 */
	private void transCourseDataToList(
			List<MyCoursePriceInfo> coursePriceList) {
		for (int i = 0; i < coursePriceList.size(); i++) {
			String courseName = coursePriceList.get(i).getCourseName();
			String teacherName = coursePriceList.get(i).getTeacherName();
			String time = coursePriceList.get(i).getBuyTime();
			double price = coursePriceList.get(i).getPrice();
			// Rows with an empty course name get an empty title; otherwise the teacher name is
			// added in brackets, e.g. course "Audit" and teacher "T" give "Audit(T)". The last
			// argument 1 marks a course row.
			MyExpenditureRecordsInfo mMyExpenditureRecordsInfo = new MyExpenditureRecordsInfo(
					TextUtils.isEmpty(courseName) ? ""
							: courseName + "(" + teacherName + ")", "购买时间："
							+ time, price, 1);
			mList.add(mMyExpenditureRecordsInfo);
		}

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Clearing mList leaves the buffer holding only this page's rows for appendToList; mStart
		// was already advanced by the previous advisory reply.
		mIsMore = true;
		mList.clear();
		getExpenditureAccountData(AppParams.getInstance().getUser().getId());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	class PriceAdapter extends CommonAdapter<MyExpenditureRecordsInfo> {
		private String price = "0";

		public PriceAdapter(Context context,
				List<MyExpenditureRecordsInfo> datas, int layoutId) {
			super(context, datas, R.layout.item_two_line);
		}

		@Override
		public void replaces(BaseViewHolder holder,
				MyExpenditureRecordsInfo item) {
			holder.setText(R.id.first_title, item.getName());
			holder.setText(R.id.second_title, item.getTime());
			if (item.getPrice() != null) {
				price = StringUtils.formatThousandDoubleToString(item.getPrice());
			}
			holder.setVisible(R.id.item_two_line_arrow, false);
			// 显示价格 课程为1，咨询位2
			if (item.getId() == 1) {
				holder.setText(R.id.third_title, "课程价格：" + price).setVisible(
						R.id.third_title, true);
				holder.setText(R.id.forth_title, "课程付款").setVisible(
						R.id.forth_title, true);
				holder.setTextBgDrawable(R.id.forth_title,
						getResources().getDrawable(R.drawable.orange_btn_bg));
				holder.setTextColor(R.id.forth_title, Color.WHITE);
			} else {
				holder.setText(R.id.third_title, "咨询价格：" + price).setVisible(
						R.id.third_title, true);
				holder.setText(R.id.forth_title, "咨询付款").setVisible(
						R.id.forth_title, true);
				holder.setTextBgDrawable(R.id.forth_title, getResources()
						.getDrawable(R.drawable.green_btn_n));
				holder.setTextColor(R.id.forth_title, Color.WHITE);
			}
		}

	}
}
