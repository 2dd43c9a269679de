/*
 * Shows one accountant contract passed in through the intent, then fetches a paged list of that
 * accountant's contracts for the user's company, 10 at a time. onCreate must run initViews before
 * setupViews and getProtocolList, because both use the views and the intent objects. Each response
 * is stored in fields, and a message is posted to mHandler. mHandler then installs the first page,
 * appends a later page, or replaces the list with the no-data notice. Pulling up at the end of the
 * list calls onLoadMore, which moves mStart forward and repeats the request.
 */
package com.melnovel.kuaigo.company;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.BaseViewHolder;
import com.melnovel.kuaigo.adapter.CommonAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.ProtocolInfo;
import com.melnovel.kuaigo.pojo.User;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 账户协议详情
 */
public class ProtocolDetailActivity extends BaseActivity implements
View.OnClickListener,XListView.IXListViewListener {
	private ProtocolDetailActivity mContext;
	private TextView mTitleTextView;
	private ImageButton btn_back;
	private DetailAdapter mProtocolDetailAdapter;// 账户协议适配器
	private List<ProtocolInfo> mProtocolList;// 账户协议实体类
	/**
	 * Offset of the next page, sent as start. It grows by mLimit on each load-more and is never
	 * reset.
	 */
	private int mStart;
	private int mLimit = 10;
	/**
	 * Total count reported by the server. It decides when pull-to-load is switched off.
	 */
	private int mTotal;
	private XListView mListView;
	/**
	 * Set on the first load-more and never cleared, so every later result is appended.
	 */
	private boolean mIsMore;
	/**
	 * The same list object as the first page received, so later pages are added into that list.
	 */
	private List<ProtocolInfo> mShownList;
	private LoadingProgressDialog mLoadingProgressDialog;
	private User mUserInfo;

	private TextView mNameTv, mTiemTv, mCostTv, mStateTv;
	private ProtocolInfo mProtocolInfo;
	private ImageView arronImg;
	private TextView mNoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_protocol_detail);
		initViews();
		// Both extras must be present, because setupViews and the request dereference them without
		// checks.
		mUserInfo = (User) getIntent().getSerializableExtra("userInfo");
		mProtocolInfo = (ProtocolInfo) getIntent().getSerializableExtra(
				"protocolInfo");
		setupViews(mProtocolInfo);
		getProtocolList();

	}

	/**
	 * 上部信息
	 * 
	 * @param info 协议信息
	 */
	private void setupViews(ProtocolInfo info) {
		arronImg = (ImageView) findViewById(R.id.arron);
		arronImg.setVisibility(View.INVISIBLE);
		mNameTv.setText(info.getAccountantName());

		// The period is built from the first ten characters of each time string, joined by a dash.
		mTiemTv.setText(getDate(info.getStartTime()) + "-"
				+ getDate(info.getEndTime()));
		mCostTv.setText(info.getContractPrice() + "");

		// A true flag shows the finished label on green; false shows the in-progress label on red.
		boolean isValid = info.isIsValid();
		if (isValid) {
			mStateTv.setText("已完成");
			mStateTv.setBackgroundColor(0xff00ff00);
		} else {
			mStateTv.setText("进行中");
			mStateTv.setBackgroundColor(Color.RED);
		}
		mStateTv.setTextColor(Color.WHITE);
	}

	/**
	 * Strings shorter than ten characters throw StringIndexOutOfBoundsException.
	 */
	private String getDate(String str) {
		return str.substring(0, 10);
	}

	private void initViews() {
		mContext = ProtocolDetailActivity.this;

		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
		mTitleTextView.setText("我的协议");

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);

		mListView = (XListView) findViewById(R.id.protocol_detail_xlv);
		mListView.setXListViewListener(this);
		// Only pull-up loading is enabled; onRefresh is empty, so pull-to-refresh stays off.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);

		mNameTv = (TextView) findViewById(R.id.item_protocol_name_tv);
		mTiemTv = (TextView) findViewById(R.id.item_protocol_time_tv);
		mCostTv = (TextView) findViewById(R.id.item_protocol_cost_tv);
		mStateTv = (TextView) findViewById(R.id.item_protocol_state_tv);
		mLoadingProgressDialog = new LoadingProgressDialog(mContext);

		mNoData = (TextView) findViewById(R.id.no_data);
	}

	/**
	 * 获取协议数据
	 */
	private void getProtocolList() {

		CoreNetRequest request = new CoreNetRequest(
				"http://www.app-server.example/service/accountantContractView_listAccountantContractViewInfo.app",
				getProtocolListener);
		request.setMothed("post");
		// The server pages by offset and count, e.g. start 10 with limit 10 asks for items 11 to
		// 20.
		request.put("start", mStart);
		request.put("limit", mLimit);
		request.put("companyId", mUserInfo.getCompanyId());
		request.put("accountantId", mProtocolInfo.getAccountantId());
		NetworkManager.getInstance().sendRequest(request,
				new TypeToken<List<ProtocolInfo>>() {
				}.getType());
	}

	/**
	 * 获取协议数据请求
	 */
	private OnRequestListener getProtocolListener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();
			if (CommonUtils.isReturnDataSuccess(session)) {
				mProtocolList = (List<ProtocolInfo>) session.getResponse()
						.getData();
				mTotal = session.getResponse().getTotal();
				// Null data leaves the screen unchanged. An empty page shows the no-data view only
				// on the first load, and an empty later page sends no message.
				if (mProtocolList != null) {
					if (mProtocolList.size() > 0) {
						if (mIsMore) {
							mHandler.sendEmptyMessage(Constant.LOADING_MORE);
						} else {
							mHandler.sendEmptyMessage(Constant.LOADING_INIT);
						}
					} else if (!mIsMore) {
						mHandler.sendEmptyMessage(Constant.LOADING_FINISH);
					}
				}
			} else {
				CommonUtils.accessNetWorkFailtureTip(mContext, session, false);
			}
		}
	};
	/**
	 * Created during activity construction on the main thread, so its messages run on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constant.LOADING_INIT:
				mShownList = mProtocolList;
				setAdapter(mShownList, mListView);
				// Example with mTotal 25: 0+10, then 10+10, stay below 25; at start 20, 30 >= 25
				// and loading stops.
				if (mStart + mLimit >= mTotal) {
					mListView.setPullLoadEnable(false);
				}
				// Footer dividers are dropped only when the first page overshoots the total, e.g.
				// mTotal 5 with limit 10.
				if (mStart + mLimit > mTotal) {
					mListView.setFooterDividersEnabled(false);
				}
				break;
			case Constant.LOADING_MORE:
				// 追加数据
				mShownList.addAll(mProtocolList);
				// Each time, a new adapter is built over the whole accumulated list and replaces
				// the previous one.
				setAdapter(mShownList, mListView);
				mListView.stopLoadMore();
				if (mStart + mLimit >= mTotal) {
					mListView.setPullLoadEnable(false);
				}
				break;
			case Constant.LOADING_FINISH:
				mNoData.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		};
	};

	/**
	 * 显示协议详情适配器
	 * 
	 * @param list
	 *            协议数据
	 * @param listview
	 *            协议列表控件
	 */
	private void setAdapter(List<ProtocolInfo> list, XListView listview) {
		mProtocolDetailAdapter = new DetailAdapter(mContext, list,
				R.layout.item_protocol_detail);
		listview.setAdapter(mProtocolDetailAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			mContext.finish();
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
		// Moves the offset forward by one page before requesting it.
		mStart += +mLimit;
		getProtocolList();
	}

	/**
	 * Binds each row's date span and contract price, reusing the outer getDate for the dates.
	 */
	class DetailAdapter extends CommonAdapter<ProtocolInfo> {

		public DetailAdapter(final Context context, final List<ProtocolInfo> datas,
				final int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void replaces(BaseViewHolder viewHolder, ProtocolInfo item) {
			viewHolder
					.setText(
							R.id.item_protocol_detail_time,
							getDate(item.getStartTime()) + "-"
									+ getDate(item.getEndTime()))
					.setText(R.id.item_protocol_detail_cost, item.getContractPrice() +"");

		}
		
		private void refreshListView() {
			DetailAdapter.this.refreshListView();

		}
	}
}
