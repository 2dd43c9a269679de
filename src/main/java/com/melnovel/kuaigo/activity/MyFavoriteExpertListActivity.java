/*
 * Lists the experts the current user follows, one page at a time, and lets the user open an expert
 * or stop following one. Network callbacks store the page and its total, then post a message to a
 * Handler, which either builds the adapter on the first page or appends on later pages. The
 * Handler also advances the offset and turns pull-to-load off once the offset reaches the total.
 * An unfollow button click records the row position, sends the remove request, and on success
 * drops that row from the shown list.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.MyFavoriteExpertListAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.listener.OnListViewBtnClickListener;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.MyFavoriteExpertViewInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MyFavoriteExpertListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private XListView mListView ;
	private LoadingProgressDialog mLoadingProgressDialog;

	private List<MyFavoriteExpertViewInfo> mTeacherList;
	private List<MyFavoriteExpertViewInfo> mShownList;
	private MyFavoriteExpertListAdapter mAdapter;

	/**
	 * Paging offset and page size sent with each request; mStart grows by mLimit after every page
	 * the Handler shows, and mTotal comes from the server response.
	 */
	private int mStart = 0;
	private int mLimit = 10;
	private int mTotal;

	/**
	 * Set by onLoadMore and never cleared, so once set every later non-empty result goes down the
	 * append path.
	 */
	private boolean mIsMore ;
	
	private TextView mTitleTextView;//标题

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favorite_expert_list);
		// The dialog cannot be dismissed by an outside touch; it is closed by either request
		// callback or by the Handler.
		mLoadingProgressDialog = new LoadingProgressDialog(this);
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
		mLoadingProgressDialog.show();
		
		initView();
		getCourseTeacherList();
	}
	

	private void initView() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		mTitleTextView = (TextView)findViewById(R.id.tv_header_title);
		mTitleTextView.setText("我的关注");

		mListView = (XListView) findViewById(R.id.lv_allteacher);
	}

	private void getCourseTeacherList() {
		CoreNetRequest request = new CoreNetRequest("http://www.service.example/app/myFavoriteExpertView_listMyFavoriteExpertViewInfo.app"
				, getTeacherListRequestListener);
		request.setMothed("post");
		// Each request asks for mLimit rows starting at mStart for the logged-in user; the reply
		// is parsed as a list of MyFavoriteExpertViewInfo.
		request.put("start", mStart);
		request.put("limit", mLimit);
		request.put("userId", AppParams.getInstance().getUser().getId());
		NetworkManager.getInstance().sendRequest(request,new TypeToken<List<MyFavoriteExpertViewInfo>>(){}.getType());
	}
	
	/**
	 * 取消关注专家
	 */
	private void removeMyFavoriteExpert(int id) {

		CoreNetRequest request = new CoreNetRequest("http://www.service.example/app/myFavoriteExpert_removeMyFavoriteExpertInfo.app"
				, removeMyFavoriteExpertRequestListener);
		request.setMothed("post");
		request.put("id", id);
		NetworkManager.getInstance().sendRequest(request,null);
	}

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

	/**
	 * Left empty; pull-to-refresh is switched off when the first page is shown.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		mIsMore = true;
		getCourseTeacherList();
	}
	
	/**
	 * Network results are routed through this Handler on the main thread, which does all list and
	 * adapter changes.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constant.LOADING_INIT) {
				CommonUtils.log("-------------->LOADING_INIT<---------------");
				mListView.setXListViewListener(MyFavoriteExpertListActivity.this);
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(false);
				// mShownList points at the first page's list object, which the adapter is built
				// from; removals go through this reference.
				mShownList = mTeacherList;
				mAdapter = new MyFavoriteExpertListAdapter(getApplicationContext(), mTeacherList);
				mAdapter.setOnListViewBtnClickListener(mOnListViewBtnClickListener);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(listviewOnItemClickListener);
				mStart += mLimit;
				mListView.stopLoadMore();
			} else if (msg.what == Constant.LOADING_ERROR) {
				CommonUtils.log("-------------->LOADING_ERROR<---------------");
				mListView.setVisibility(View.GONE);
			} else if (msg.what == Constant.LOADING_MORE) {
				mAdapter.appendToList(mTeacherList);
				mStart += mLimit;
				mListView.stopLoadMore();
			} else if (msg.what == Constant.LOADING_FINISH) {
				if(mTotal == 0){
					UIUtils.showCommonToast(MyFavoriteExpertListActivity.this, getResources().getString(R.string.xlistview_toast_empty));
				}else{
					UIUtils.showCommonToast(MyFavoriteExpertListActivity.this, getResources().getString(R.string.xlistview_toast_in_the_end));
				}
			}
			// This cleanup and the paging check below run after every message type, including
			// errors and the end of the list.
			if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}
			
			CommonUtils.log("mHandler-----> mStart" + mStart);
			CommonUtils.log("mHandler-----> mTotal" + mTotal);
			// With a page size of 10 and a total of 25, mStart goes 0 to 10, then 20, then 30, so
			// the third page turns loading off; with a total of 0 the check holds at once.
			if(mStart >= mTotal){
				mListView.setPullLoadEnable(false);
				mListView.stopAndHideLoadMore();
			}else{
				mListView.setPullLoadEnable(true);
			}
		};
	};

	/**
	 * 请求关注专家列表回调
	 */
	private OnRequestListener getTeacherListRequestListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			// The dialog is dismissed before the result is checked, so it also closes on failure.
			mLoadingProgressDialog.dismiss();
			if(CommonUtils.isReturnDataSuccess(session)){
				mTeacherList = (List<MyFavoriteExpertViewInfo>) session.getResponse().getData();
				mTotal = session.getResponse().getTotal();
				
				CommonUtils.log("mTeacherList.size() : " + (mTeacherList == null ? 0 : mTeacherList.size()));
				CommonUtils.log("mTotal : " + mTotal);
				
				// A null data list sends no message, so the list and its paging state stay as they
				// were.
				if (mTeacherList != null) {
					if (mTeacherList.size() > 0) {
						if (mIsMore) {
							mHandler.sendEmptyMessage(Constant.LOADING_MORE);
						} else {
							mHandler.sendEmptyMessage(Constant.LOADING_INIT);
						}
					} else {
						// An empty page sends LOADING_FINISH, which shows the empty toast when the
						// total is 0 and the end-of-list toast otherwise.
						mHandler.sendEmptyMessage(Constant.LOADING_FINISH);
					}
				}
			}else{
				// On failure the load-more footer is stopped so it does not keep spinning.
				CommonUtils.accessNetWorkFailtureTip( MyFavoriteExpertListActivity.this,session ,false);
				mListView.stopLoadMore();
			}
		}
	};
	
	
	/**
	 * ListView的点击监听
	 */
	private AdapterView.OnItemClickListener listviewOnItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions from XListView count header rows; with one header, position 1 becomes
			// adapter row 0, and header or footer taps fall outside the range and return.
			position -=mListView.getHeaderViewsCount();
			
			if(position < 0 || position >= mAdapter.getCount()){
				return;
			}
			
			MyFavoriteExpertViewInfo expert = mAdapter.getItem(position);
			Intent intent = new Intent(MyFavoriteExpertListActivity.this, ExpertDetailActivity.class);
			intent.putExtra("expertId", expert.getExpertId());
			startActivity(intent);
			
			CommonUtils.log("mAdapter.getItem(" + position + ").getTeacherName():" + mAdapter.getItem(position).getExpertName());
				
		}
	};
	
	/**
	 * ListView中取消关注按钮的点击监听
	 */
	private OnListViewBtnClickListener mOnListViewBtnClickListener = new OnListViewBtnClickListener() {
		
		@Override
		public void onClick(View v, int position, Object obj) {
			
			// Stored here and read when the remove request returns; a second click before then
			// overwrites it.
			mRemovePosition = position;
			
			MyFavoriteExpertViewInfo expert = mAdapter.getItem(position);
			if(expert != null){
				CommonUtils.log("remove : " + expert.getExpertName());
				if (mLoadingProgressDialog != null && !mLoadingProgressDialog.isShowing()) {
					mLoadingProgressDialog.show();
				}
				
				removeMyFavoriteExpert(expert.getId());
			}
		}
	};

	
	/**
	 * -1 until an unfollow button is pressed.
	 */
	private int mRemovePosition = -1;
	private OnRequestListener removeMyFavoriteExpertRequestListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();
			// Nothing changes on failure apart from closing the dialog.
			if (CommonUtils.isReturnDataSuccess(session)) {
				// The row is removed from mShownList, which is assumed to be the same list the
				// adapter displays. mStart and mTotal are not adjusted.
				mShownList.remove(mRemovePosition);
				mAdapter.notifyDataSetChanged();
				UIUtils.showCommonToast(MyFavoriteExpertListActivity.this, "成功取消关注！");
			}

		}
	};
	
}
