/*
 * Lists the company's accountant contracts page by page, with an optional accountant-name filter,
 * and opens a detail screen for a tapped row. getProtocolList posts the company id from the
 * userInfo extra together with mStart, mLimit and the filter. getProtocolListener posts a message
 * to mHandler, which creates or extends the adapter, shows the total and turns load-more on or
 * off. A search resets mStart and mIsMore so its result replaces the list. onLoadMore sets mIsMore
 * and reuses the text in the search box.
 */
package com.melnovel.kuaigo.company;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.ProtocolListAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.ProtocolInfo;
import com.melnovel.kuaigo.pojo.User;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 账户协议Activity
 */
public class ProtocolActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener {
	private ProtocolActivity mContext;
	private TextView mTitleTextView;
	private ImageButton btn_back;
	private ProtocolListAdapter mProtocolAdapter;//协议列表适配器
	private List<ProtocolInfo> mProtocolList;//协议数据
	private int mStart = 0;
	private int mLimit = 10;
	private int mTotal = 0;
	private XListView mListView;
	private boolean mIsMore;
	private LoadingProgressDialog mLoadingProgressDialog;
	private User mUserInfo;
	private EditText mSearchEt;
	private ImageButton mSearchBtn;
	private TextView mTotalTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// mUserInfo must be set before getProtocolList, which reads its company id; the empty name
		// sends no accountantName, so the first page is unfiltered.
		mUserInfo = (User) getIntent().getSerializableExtra("userInfo");
		getProtocolList("");
	}

	private void initViews() {
		setContentView(R.layout.activity_protocol);
		mContext = ProtocolActivity.this;
		
		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
		mTitleTextView.setText("我的协议");

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		mSearchEt = (EditText) findViewById(R.id.et_search_input);
		mSearchBtn = (ImageButton) findViewById(R.id.ib_search);
		mSearchBtn.setOnClickListener(this);
		mTotalTv= (TextView) findViewById(R.id.protocol_total_tv);

		mListView = (XListView) findViewById(R.id.protocol_xlv);
		// Only loading more is enabled; onRefresh does nothing, so pull-to-refresh stays off.
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setOnItemClickListener(this);
		mLoadingProgressDialog = new LoadingProgressDialog(mContext);
	}

	
	/**
	 * 获取数据 
	 */
	private void getProtocolList(String accountantName) {
		
		CoreNetRequest request = new CoreNetRequest("http://www.app-server.example/service/accountantContractView_listAccountantContractViewInfo.app", getProtocolListener);
		request.setMothed("post");
		request.put("start", mStart);
		request.put("limit", mLimit);
		request.put("companyId", mUserInfo.getCompanyId());
		if (!TextUtils.isEmpty(accountantName)) {
			request.put("accountantName", accountantName);
		}
		NetworkManager.getInstance().sendRequest(
				request, new TypeToken<List<ProtocolInfo>>() {
				}.getType());
	}
	/**
	 * 获取协议列表请求
	 */
	private OnRequestListener getProtocolListener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();
			if (CommonUtils.isReturnDataSuccess(session)) {
				// Holds only the latest page; the handler uses it either to build a new adapter or
				// to extend the current one.
				mProtocolList = (List<ProtocolInfo>) session.getResponse()
						.getData();
				mTotal = session.getResponse().getTotal();
				if (mProtocolList != null) {
					// mIsMore picks the message: false replaces the list with this page, true
					// appends it.
					if (mProtocolList.size() > 0) {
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
				// On failure the handler is not reached, so the footer's loading state is ended
				// here.
				mListView.stopLoadMore();
			}
		}
	};
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constant.LOADING_INIT:
				setAdapter(mProtocolList,mListView);
				// The total label keeps its previous text when the server reports zero.
				if (mTotal != 0) {
					mTotalTv.setText(mTotal+"");
				}
				// 增加页数
				mStart = mStart + mLimit;
				mListView.stopLoadMore();
				break;
			case Constant.LOADING_MORE:
				mProtocolAdapter.appendToList(mProtocolList);
				// 增加页数
				mStart = mStart + mLimit;
				mListView.stopLoadMore();
				break;
			case Constant.LOADING_FINISH:
				// An empty page leaves mStart unchanged, so the check below compares the same
				// offset with the new total.
				UIUtils.showCommonShortToast(mContext, "数据为空");
				break;
			default:
				break;
			}
			// With mLimit 10 and mTotal 15, mStart becomes 10 after the first page and load-more
			// stays on; it becomes 20 after the second page, which turns load-more off.
			if (mStart >= mTotal) {
				mListView.setPullLoadEnable(false);
				mListView.stopAndHideLoadMore();
			} else {
				mListView.setPullLoadEnable(true);
			}
		};
	};

	/**
	 * 显示协议列表适配器
	 * @param list 协议数据
	 * @param listview 协议列表控件
	 */
	private void setAdapter(List<ProtocolInfo> list , XListView listview) {
		mProtocolAdapter = new ProtocolListAdapter(mContext,list,R.layout.item_protocol);
		listview.setAdapter(mProtocolAdapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			mContext.finish();
			break;
		case R.id.ib_search:
		    String search = mSearchEt.getText().toString().trim();
			// An empty box is ignored and the current list stays; a non-empty one restarts from
			// offset 0, so the result rebuilds the adapter.
			if (!TextUtils.isEmpty(search)) {
				// 搜索结果从第一页开始
				mStart = 0;
				mIsMore = false;
				getProtocolList(search);
			}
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
		mIsMore = true;
		// Later pages reuse whatever is in the search box now, so editing the text without
		// searching changes the filter for the next page.
		getProtocolList(mSearchEt.getText().toString().trim());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mContext, ProtocolDetailActivity.class);
		// The user and the tapped contract are passed only together; without a user the detail
		// screen gets neither extra.
		if (mUserInfo != null) {
			intent.putExtra("userInfo", mUserInfo);
			intent.putExtra("protocolInfo", (ProtocolInfo) parent.getItemAtPosition(position));
		}
		startActivity(intent);
	}

}
