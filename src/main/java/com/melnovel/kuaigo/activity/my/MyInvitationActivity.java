/*
 * Shows the signed-in user's job invitations as a paged list and opens a detail screen for a
 * tapped row. getJobList posts a request for the page at mStart. getJoblistener stores the reply
 * in mInvitionList and mTotal and posts a LOADING_* code to mHandler. The handler builds the
 * adapter on the first page or appends on later ones, advances mStart by one page after rows
 * arrive, and turns pull-to-load off once mStart reaches mTotal. onRestart resets paging and
 * reloads from the first page.
 */
package com.melnovel.kuaigo.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.MyInvitationListAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.MyInvitiionInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MyInvitationActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener {

	private MyInvitationActivity mContext;
	private TextView mTitleTextView;
	private List<MyInvitiionInfo> mInvitionList;
	private XListView mListView;
	private MyInvitationListAdapter mAdapter;
	/**
	 * Set by onLoadMore and cleared only by onRestart; decides whether a reply builds a new
	 * adapter or appends to the current one.
	 */
	private boolean mIsMore;
	private int mTotal;
	/** 请求参数 */
	private int mStart = 0;
	private int mLimit = 10;
	private LoadingProgressDialog mLoadingProgressDialog;
	/**
	 * User id read once in onCreate and reused for every page request.
	 */
	private Integer id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_invitation);
		initView();
		mLoadingProgressDialog.show();
		id = AppParams.getInstance().getUser().getId();
		getJobList(id);
	}

	private void initView() {
		mContext = this;
		// The back button reaches onClick through its layout's android:onClick.
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
		mTitleTextView.setText("我的邀请");
		mListView = (XListView) findViewById(R.id.lv_job_invitation_list);
		mLoadingProgressDialog = new LoadingProgressDialog(this);
	}

	private void getJobList(int id){
		CoreNetRequest jobListNetRequest = new CoreNetRequest(
				"http://www.app-server.example/kuaigo/jobInvitationView_listJobInvitationViewInfo.app",
				getJoblistener);
		jobListNetRequest.setMothed("post");
		jobListNetRequest.put("accountantId", id);
		jobListNetRequest.put("start", mStart);
		jobListNetRequest.put("limit", mLimit);
		NetworkManager.getInstance().sendRequest(jobListNetRequest,
				new TypeToken<List<MyInvitiionInfo>>() {
				}.getType());
	}
	
	private OnRequestListener getJoblistener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();
			if (CommonUtils.isReturnDataSuccess(session)) {
				mInvitionList = (List<MyInvitiionInfo>) session.getResponse()
						.getData();
				// Replaced on every reply, so the latest server total decides whether more pages
				// exist.
				mTotal = session.getResponse().getTotal();
				if (mInvitionList != null) {
					if (mInvitionList.size() > 0) {
						if (mIsMore) {
							mHandler.sendEmptyMessage(Constant.LOADING_MORE);
						}else {
							mHandler.sendEmptyMessage(Constant.LOADING_INIT);
						}

					} else {
						mHandler.sendEmptyMessage(Constant.LOADING_FINISH);
					}
				}
			} else {
				CommonUtils.accessNetWorkFailtureTip(mContext, session, false);
				// A failed request posts no message, so the footer is stopped here and mStart
				// stays put, letting the next pull retry the same page.
				mListView.stopLoadMore();
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constant.LOADING_INIT) {
				// The load-more listener and item clicks are wired only when a first non-empty
				// page arrives, so an empty or failed first load leaves the list without them.
				mListView.setXListViewListener(mContext);
				mListView.setPullLoadEnable(true); 
				mListView.setPullRefreshEnable(false); 
				mAdapter = new MyInvitationListAdapter(mContext,
						mInvitionList);
				mListView.setAdapter(mAdapter); 
				mListView.setOnItemClickListener(mContext);
				// mStart moves one page per received page, after the rows are shown: with total 25
				// and limit 10 it goes 10, 20, 30, and loading turns off at 30.
				mStart += mLimit;
				mListView.stopLoadMore();
				
			} else if (msg.what == Constant.LOADING_ERROR) {
				mListView.setVisibility(View.GONE);
			} else if (msg.what == Constant.LOADING_MORE) {
				mAdapter.appendToList(mInvitionList);
				mStart += mLimit;
				mListView.stopLoadMore();
			} else if (msg.what == Constant.LOADING_FINISH) {// 没有相关数据
				// A zero total means the server reported no invitations at all; otherwise an empty
				// page means the end was reached.
				if (mTotal == 0) {
					UIUtils.showCommonToast(mContext,
							getResources().getString(R.string.xlistview_toast_empty));
				} else {
					UIUtils.showCommonToast(mContext, getResources().getString(R.string.xlistview_toast_in_the_end));
				}
			}
			if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}
			// Also runs for an empty result: with mTotal 0, mStart 0 already meets it and loading
			// is disabled.
			if (mStart >= mTotal) {
				mListView.setPullLoadEnable(false);
				mListView.stopAndHideLoadMore();
			}else {
				mListView.setPullLoadEnable(true);
			}
		};
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mContext,MyInvitationDetailActivity.class);
		// Subtracting one converts the list position to the adapter index, which assumes one row
		// sits above the adapter's items.
		intent.putExtra("MyInvitiionInfo", mAdapter.getItem(position -1));
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		mIsMore = true;
		getJobList(id);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen, e.g. from the detail page, reloads from the first page; with
		// mIsMore false the reply replaces the adapter.
		mLoadingProgressDialog.show();
		mIsMore = false;
		mStart = 0;
		getJobList(id);
	}
	
}
