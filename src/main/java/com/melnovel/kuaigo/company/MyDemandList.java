/*
 * Shows the current company's published demands as a paged list, and lets the user open one or go
 * to the publishing screen. getJobList posts the company id with mStart and mLimit. getJoblistener
 * turns the response into a message for mHandler, which builds or extends the adapter, advances
 * mStart and turns pull-to-load-more on or off against mTotal. mIsMore decides whether a result
 * replaces or extends the list, so onLoadMore sets it before requesting. onRestart clears it,
 * together with mStart, when the application's refresh flag is set.
 */
package com.melnovel.kuaigo.company;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.CompanyJobListAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.base.KuaiGoApplication;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.JobInfo;
import com.melnovel.kuaigo.pojo.User;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 需求列表
 */
public class MyDemandList extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	TextView mTitleTextView;
	private Button register_btn;
	private CompanyJobListAdapter mAdapter;
	private List<JobInfo> mJobInfosList;
	/**
	 * Offset of the next page to request; it grows by mLimit after each non-empty page is shown
	 * and returns to 0 only in onRestart.
	 */
	private int mStart = 0;
	private int mLimit = 10;
	/**
	 * Total count reported by the server, compared with mStart to decide whether more pages exist.
	 */
	private int mTotal;
	private XListView mListView;
	/**
	 * When true, a non-empty result is appended to the adapter; when false, a new adapter replaces
	 * the old one.
	 */
	private boolean mIsMore;
	private LoadingProgressDialog mLoadingProgressDialog;
	private User mUserInfo;
	private int id;

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_demand_list);
		mUserInfo = (User) getIntent().getSerializableExtra("userInfo");
		// The company id comes from the user held in AppParams, not from the userInfo extra, and
		// is reused for every page request.
		id=AppParams.getInstance().getUser().getCompanyId();
		initView();
		mLoadingProgressDialog = new LoadingProgressDialog(this);
		mLoadingProgressDialog.show();
		getJobList(id);
	}
	public void initView() {
		// Visibility 0 equals View.VISIBLE, so the back button is shown.
		findViewById(R.id.btn_back).setVisibility(0);
		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
		mTitleTextView.setText("我的需求");
		mListView = (XListView) findViewById(R.id.lv_job_list);
		register_btn = (Button) findViewById(R.id.register_btn);
		register_btn.setText("发布需求");
		register_btn.setOnClickListener(this);
		register_btn.setVisibility(View.VISIBLE);
	}

	/**
	 * 发布项目列表
	 * @param id 公司ID
	 */
	private void getJobList(int id) {
		// The response is parsed as a List<JobInfo> and handed to getJoblistener; start and limit
		// pick one page, e.g. start 10 and limit 10 ask for items 11 to 20.
		CoreNetRequest request = new CoreNetRequest("http://www.app-server.example/service/jobView_listJobViewInfo.app", getJoblistener);
		request.setMothed("post");
		request.put("companyId", id);
		request.put("start", this.mStart);
		request.put("limit", this.mLimit);
		NetworkManager.getInstance().sendRequest(request,
				new TypeToken<List<JobInfo>>() {
				}.getType());
		
	}

	private OnRequestListener getJoblistener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			
			mLoadingProgressDialog.dismiss();
			if (CommonUtils.isReturnDataSuccess(session)) {
				// Only the latest page is kept here, and the handler reads this field after the
				// message is posted, so it must be set before sending.
				mJobInfosList = (List<JobInfo>) session.getResponse().getData();
				mTotal = session.getResponse().getTotal();
				// A null list sends no message, so the handler's paging check does not run for
				// that response.
				if (mJobInfosList != null) {
					if (mJobInfosList.size() > 0) {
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
				CommonUtils.accessNetWorkFailtureTip(MyDemandList.this,
						session, false);
				// On failure the handler is not reached, so the footer's loading state is ended
				// here instead.
				mListView.stopLoadMore();
			}
		}
	};
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (msg.what == Constant.LOADING_INIT) {
				CommonUtils.log("-------------->LOADING_INIT<---------------");

				// Listeners and pull settings are attached only once the first page arrives, so
				// load-more cannot fire before an adapter exists.
				mListView.setXListViewListener(MyDemandList.this);
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(false);

				mAdapter = new CompanyJobListAdapter(MyDemandList.this, mJobInfosList);
				System.out.println(mJobInfosList.size()+"-----------------");
				mListView.setAdapter(mAdapter);

				mListView
						.setOnItemClickListener(listviewOnItemClickListener);
				// 增加页数
				mStart = mStart + mLimit;
				mListView.stopLoadMore();
			} else if (msg.what == Constant.LOADING_ERROR) {
				CommonUtils.log("-------------->LOADING_ERROR<---------------");

				mListView.setVisibility(View.GONE);

			} else if (msg.what == Constant.LOADING_MORE) {

				
				mAdapter.appendToList(mJobInfosList);

				// 增加页数
				mStart = mStart + mLimit;
				mListView.stopLoadMore();
			} else if (msg.what == Constant.LOADING_FINISH) {
				// A total of 0 means the company has no demands at all; otherwise an empty page
				// means the end was already passed.
				if (mTotal == 0) {
					UIUtils.showCommonToast(
							MyDemandList.this,
							MyDemandList.this.getResources().getString(
									R.string.xlistview_toast_empty));

				} else {
					UIUtils.showCommonToast(
							MyDemandList.this,
							MyDemandList.this.getResources().getString(
									R.string.xlistview_toast_in_the_end));

				}
			}

			if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}

			CommonUtils.log("mHandler-----> mStart" + mStart);
			CommonUtils.log("mHandler-----> mTotal" + mTotal);

			// This runs for every message: with mLimit 10 and mTotal 25, mStart goes 10, 20, 30,
			// and only after the third page is load-more disabled and hidden.
			if (mStart >= mTotal) {
				mListView.setPullLoadEnable(false);
				mListView.stopAndHideLoadMore();
			} else {
				mListView.setPullLoadEnable(true);
			}
		}
	};

	private AdapterView.OnItemClickListener listviewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("unused")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Row positions include header rows, so the header count is subtracted, and taps
			// outside the adapter's range, such as on the footer, are ignored.
			int realPosition = position - mListView.getHeaderViewsCount();
			if (realPosition >=0&&  realPosition<mAdapter.getCount()) {
				JobInfo mJobInfo = mAdapter.getItem(realPosition);
			
				
				Intent intent = new Intent(MyDemandList.this,MyDemandDetail.class);
				Bundle bundle = new Bundle();
				// The selected job is passed to the detail screen under the "itemjob" key.
				bundle.putSerializable("itemjob", mJobInfo);
				intent.putExtras(bundle);
				startActivity(intent);
				CommonUtils.log("mAdapter.getItem(" + realPosition + ").getJobName():"
						+ mAdapter.getItem(realPosition).getStatus());
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.register_btn:
				Intent intent = new Intent(MyDemandList.this,JobRequirementActivity.class);
				startActivity(intent);
			
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Marks the next result as an append before requesting the page at the current mStart.
		mIsMore = true;
		//加载更多
		getJobList(id);
	}
	/**
	 * 回到界面时按需刷新数据
	 */
	protected void onRestart() 
	{
		super.onRestart();
		KuaiGoApplication app= KuaiGoApplication.getInstance();
		boolean isRefresh=app.isRefresh();//获取是否需要刷新
		// The flag is cleared before reloading, so one set flag causes one reload; mStart 0 and
		// mIsMore false make the result rebuild the adapter from the first page.
		if (isRefresh) 
		{
			app.setRefresh(false);
			// 从第一页重新加载
			mStart = 0;
			mIsMore = false;
			getJobList(id);
		}
	}
}
