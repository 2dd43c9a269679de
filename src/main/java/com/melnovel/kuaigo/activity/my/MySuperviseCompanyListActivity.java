/*
 * Lists, page by page, the companies the signed-in expert supervises, and opens a company's detail
 * screen when a row is tapped. onCreate shows a loading dialog and requests the first page. The
 * network listener stores the returned rows and total, then posts a message code to the handler.
 * The handler builds or extends the adapter, advances the paging offset and decides whether the
 * list may load more. Pulling up to load more repeats the same request with the advanced offset,
 * and the new rows are appended.
 */
package com.melnovel.kuaigo.activity.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.activity.MyCompanyDetailActivity;
import com.melnovel.kuaigo.adapter.MyExpertToCompanyListAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.ExpertToCompanyVewInfo;
import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 我的监管企业
 */
public class MySuperviseCompanyListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{
	//	Handler 消息类型
	private static final int LOADING_INIT = 1000;
	private static final int LOADING_ERROR = 1001;
	private static final int LOAD_MORE_CASE = 1002;
	private static final int REACH_END_CASE = 1003;

	//	分页查询参数
	private int mStart = 0;
	private int mLimit = 10;
	
	//	是否查看更多数据
	private boolean mIsMore;
	
	//	查询的总数据量
	private int mTotal;
	
	private TextView mTitleTextView;
	private XListView mListView;
	private MyExpertToCompanyListAdapter mAdapter;
	
	private LoadingProgressDialog mLoadingProgressDialog;
	
	private List<ExpertToCompanyVewInfo> mList;
	
	/**
	 * The handler is created with the activity on its thread, so the list and adapter changes
	 * below run there whichever thread delivers the network result.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(msg.what == LOADING_INIT) {
				CommonUtils.log("-------------->LOADING_INIT<---------------");

				mListView.setXListViewListener(MySuperviseCompanyListActivity.this);
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(false);
				
				mAdapter = new MyExpertToCompanyListAdapter(getApplicationContext(), mList);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(listviewOnItemClickListener);
				
				// The offset is advanced only after the rows are shown; the end check below
				// compares it with mTotal.
				mStart += mLimit;
				mListView.stopLoadMore();
			} else if(msg.what == LOADING_ERROR) {
				CommonUtils.log("-------------->LOADING_ERROR<---------------");
				
				mListView.setVisibility(View.GONE);
			} else if(msg.what == LOAD_MORE_CASE) {
				mAdapter.appendToList(mList);
				
				mStart += mLimit;
				mListView.stopLoadMore();
			} else if(msg.what == REACH_END_CASE) {
				// A zero total means the query matched nothing, so the empty-list text is shown
				// instead of the end-of-list text.
				if(mTotal == 0) {
					UIUtils.showCommonToast(MySuperviseCompanyListActivity.this, getResources().getString(R.string.xlistview_toast_empty));
				} else {
					UIUtils.showCommonToast(MySuperviseCompanyListActivity.this, getResources().getString(R.string.xlistview_toast_in_the_end));
				}
			}
			
			if(mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}
			
			CommonUtils.log("mHandler-----> mStart" + mStart);
			CommonUtils.log("mHandler-----> mTotal" + mTotal);

			// Example with mTotal 25 and mLimit 10: after the first two pages mStart is 10 and
			// then 20, so load-more stays on. After the third page it is 30, so the footer is
			// disabled and hidden. With mTotal 0 it is switched off at once.
			if(mStart >= mTotal) {				
				mListView.setPullLoadEnable(false);
				mListView.stopAndHideLoadMore();
			} else {
				mListView.setPullLoadEnable(true);
			}
		};
	};
	
	@SuppressLint("InflateParams") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_favorite_expert_list);
		
		mLoadingProgressDialog = new LoadingProgressDialog(MySuperviseCompanyListActivity.this);
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
		mLoadingProgressDialog.show();
		
		initView();
		getExpertToCompanyList();
	}
    private void initView(){
    	findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
    	mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
    	mTitleTextView.setText("我的监管");
    	
    	mListView = (XListView) findViewById(R.id.lv_allteacher);
    }
    
    
    private void getExpertToCompanyList(){
		CoreNetRequest coreNetRequest = new CoreNetRequest("http://www.service-host.example/kuaigo/expertToCompanyInfo_listExpertToCompanyVewInfo.app", getExpertToCompanyRequestListener);
		coreNetRequest.setMothed("post");
		
		coreNetRequest.put("start", mStart);
		coreNetRequest.put("limit", mLimit);
		// The query uses the id of the user held in AppParams, so a user must be set there before
		// this screen requests data.
		coreNetRequest.put("expertId", AppParams.getInstance().getUser().getId());
		
		// The TypeToken keeps the generic element type, so the response data is parsed as a list
		// of ExpertToCompanyVewInfo.
		Type	type = new TypeToken<List<ExpertToCompanyVewInfo>>(){}.getType();
		NetworkManager.getInstance().sendRequest(coreNetRequest, type);
	}
    
    private OnRequestListener getExpertToCompanyRequestListener = new OnRequestListener() {
		
		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();
			
			if(CommonUtils.isReturnDataSuccess(session)) {
				mList = (List) session.getResponse().getData();
				mTotal = session.getResponse().getTotal();
				CommonUtils.log("mTeacherList.size() : " + (mList != null ? mList.size() : 0));
				CommonUtils.log("mTotal : " + mTotal);
				
				// A null list posts no message, so neither the adapter nor the footer changes. An
				// empty list reports the end of the data instead.
				if(mList != null) {
					if(mList.size() > 0) {
						if(mIsMore) {
							mHandler.sendEmptyMessage(LOAD_MORE_CASE);
						} else {
							mHandler.sendEmptyMessage(LOADING_INIT);
						}
					} else {
						mHandler.sendEmptyMessage(REACH_END_CASE);
					}
				}
			} else {
				CommonUtils.accessNetWorkFailtureTip(MySuperviseCompanyListActivity.this, session, false);
				// Resets the load-more footer so the user can pull again. The offset stays
				// unchanged.
				mListView.stopLoadMore();
			}
		}
	};
	private AdapterView.OnItemClickListener listviewOnItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions include header rows, so they are shifted to an adapter index, and any
			// index outside the adapter's range is ignored.
			int i = position - mListView.getHeaderViewsCount();
			
			if (i < 0 || i >= mAdapter.getCount()) {
				return;
			}
			ExpertToCompanyVewInfo expert = mAdapter.getItem(i);
			if (expert != null) {
				MyCompanyInfo company = new MyCompanyInfo();
				company.setCompanyName(expert.getCompanyName());
				company.setCompanyId(expert.getCompanyId());
				company.setStartTime(expert.getStartTime());
				company.setEndTime(expert.getEndTime());
				stratActivity(company);

				CommonUtils.log("mAdapter.getItem(" + i + ").getTeacherName():" + mAdapter.getItem(i).getExpertName());
			}
		}
	};

	/**
	 * Opens the company detail screen, passing the copied company fields under "item" together
	 * with an isSupervise flag set to true.
	 */
	private void stratActivity(MyCompanyInfo company){
		Intent intent = new Intent(MySuperviseCompanyListActivity.this, MyCompanyDetailActivity.class);
		intent.putExtra("item", company);
		intent.putExtra("isSupervise", true);
		startActivity(intent);
	}

	@Override
	public void onClick(View v){
		switch (v.getId())
		{
		case R.id.btn_back:
			finish();
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Marks the result as an extra page, so the handler appends it instead of building a new
		// adapter.
		mIsMore = true;
		getExpertToCompanyList();
	}
}
