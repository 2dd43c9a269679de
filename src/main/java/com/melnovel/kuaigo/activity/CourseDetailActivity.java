/*
 * Loads and shows one course, chosen by the "courseId" intent extra, along with a list of related
 * courses. It sends two network requests, one for the course and one for the related list, each
 * with its own listener. A shared isFirLoad flag makes sure the loading dialog closes only after
 * both responses have arrived. initDate fills the header from the loaded course, and canPlay
 * decides whether the button plays the course or starts an Alipay payment. Pull-to-refresh sends
 * both requests again, and tapping a related course opens a new instance of this same activity for
 * that course.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.CourseInfoListAdapter;
import com.melnovel.kuaigo.alipay.AlipayManager;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.CourseInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.StringUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.RLScrollView;

import java.util.List;

public class CourseDetailActivity extends BaseActivity implements View.OnClickListener{
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ListView mListView;
	private CourseInfoListAdapter mAdapter;
	private List<CourseInfo> mCourseList;
	private int mStart = 0;
	private int mLimit = 10;
	/**
	 * Holds the total count reported by the related-course response.
	 */
	private int mTotal;
	private CourseInfo mCourseInfo;
	private LoadingProgressDialog mLoadingProgressDialog;
	/**
	 * False while a pair of requests is pending; the first response to arrive sets it true, and
	 * the second one, seeing true, dismisses the dialog.
	 */
	private boolean isFirLoad;
	private int mCourseId;
	
	private TextView  mTitleTextView;
	private ImageView mCourseImg;
	private TextView  mCourseNameTV;
	private TextView  mTeacherNameTV;
	private TextView  mCoursePriceTV;
	private TextView  mRecommandPointTV;
	private TextView  mOrderPriceTV;
	private TextView  mPayStyleTV;
	private Button 	  mBuybtn;
	private View	  mRootView;
	private View 	  mLayoutOrderPirce;
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_detail);
		
		mLoadingProgressDialog = new LoadingProgressDialog(this);
		mLoadingProgressDialog.setCanceledOnTouchOutside(false); 
		// Shown before any request is sent; it closes only in a response listener, so it stays up
		// if no request is sent.
		mLoadingProgressDialog.show();
		
		initView();
		// -1 marks a missing extra; in that case neither request is sent.
		mCourseId = getIntent().getIntExtra("courseId", -1);
		if(mCourseId != -1) {
			CommonUtils.log("CourseDetailActivity ------ > mCourseId ： " + mCourseId);
			getCourseInfo();
			getCourseList();
		}
	}
	private void initView() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		mListView = (ListView)findViewById(R.id.lv_course);
		mTitleTextView = (TextView)findViewById(R.id.tv_header_title);
		mTitleTextView.setText("播放课程");
		//课程信息
		mCourseImg = (ImageView)findViewById(R.id.iv_course);
		mCourseNameTV = (TextView)findViewById(R.id.tv_course_name);
		mTeacherNameTV = (TextView)findViewById(R.id.tv_teacher);
		mCoursePriceTV = (TextView)findViewById(R.id.tv_price);
		mRecommandPointTV = (TextView)findViewById(R.id.tv_recommandPoint);
		mOrderPriceTV = (TextView)findViewById(R.id.tv_Order_price);
		mBuybtn = (Button)findViewById(R.id.btn_buy);
		mRootView = findViewById(R.id.layout_content);
		mRootView.setVisibility(View.GONE);
		
		mPullRefreshScrollView = (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
		// Only the pull-down gesture is enabled, so refreshing reloads everything rather than
		// paging.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); 
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RLScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<RLScrollView> refreshView) {
				if(mLoadingProgressDialog == null) {
					mLoadingProgressDialog = new LoadingProgressDialog(CourseDetailActivity.this);
				}
				mLoadingProgressDialog.show();
				// Resets the two-response count so the dialog shown just above closes after both
				// new responses have arrived.
				isFirLoad = false;
				getCourseInfo();
				getCourseList();
			}
		});
		mLayoutOrderPirce = findViewById(R.id.layout_order_price);
		mPayStyleTV = (TextView)findViewById(R.id.tv_pay_style);
	}
	
	/**
	 * Runs only with a non-null mCourseInfo, and it makes the content view visible, which initView
	 * hid until data arrived.
	 */
	private void initDate() {
		mRootView.setVisibility(View.VISIBLE);
		mCourseNameTV.setText(mCourseInfo.getCourseName());
		mTeacherNameTV.setText("授课讲师:" + mCourseInfo.getTeacherName());
		mCoursePriceTV.setText("授课费用:" + StringUtils.formatThousandDoubleToString(mCourseInfo.getPrice()));
		mRecommandPointTV.setText("推荐指数:" + mCourseInfo.getRecommandPoint());
		mOrderPriceTV.setText(StringUtils.formatThousandDoubleToString(mCourseInfo.getPrice()));
		// An empty status or "草稿" turns the button into a label with no click handler; "上架" arms
		// it; any other status leaves the button's text and listener as they were.
		if(TextUtils.isEmpty(mCourseInfo.getStatus()) || mCourseInfo.getStatus().equals("草稿")) {
			mBuybtn.setText("即将上线");
			mBuybtn.setOnClickListener(null);
		}else if(mCourseInfo.getStatus().equals("上架")) {
			mBuybtn.setText(canPlay()?"播放":"立即购买");
			mBuybtn.setOnClickListener(this);
		}
		// A null or zero price hides all three price views, so free courses show no order price or
		// payment style.
		if(mCourseInfo.getPrice() == null || mCourseInfo.getPrice() == 0) {
			mLayoutOrderPirce.setVisibility(View.GONE);
			mPayStyleTV.setVisibility(View.GONE);
			mCoursePriceTV.setVisibility(View.GONE);
		}else {
			mLayoutOrderPirce.setVisibility(View.VISIBLE);
			mPayStyleTV.setVisibility(View.VISIBLE);
			mCoursePriceTV.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 是否可以播放
	 */
	private boolean canPlay() {
		// A free course (null or 0 price) can always play, and a paid one only when
		// getIsPurchased() is true; for example, price 0 gives true, while price 99 with
		// isPurchased null gives false.
		return mCourseInfo.getPrice() == null || mCourseInfo.getPrice() == 0 ? true 
				: mCourseInfo != null && mCourseInfo.getIsPurchased() != null ?  mCourseInfo.getIsPurchased() : false;
	}
	/**
	 * 如果是0元课程需先调用
	 */
	private void buyZeroPriceCourse() {
		// Posts courseId and the current user's id, and the result is only logged; onClick calls
		// it on every play, including paid courses that are already purchased.
		CoreNetRequest coreNetRequest = new CoreNetRequest("http://www.app.example/app/courseToUser_saveZeroPriceCourseToUserInfo.app",
				new OnRequestListener() {
					@Override
					public void onResult(Session session) {
						if(CommonUtils.isReturnDataSuccess(session)) {
							CommonUtils.log("0元课程计费成功!");
						}else {
							CommonUtils.log("0元课程计费失败!");
						}
					}
				});
		coreNetRequest.setMothed("post");
		coreNetRequest.put("courseId", mCourseId);
		coreNetRequest.put("userId", AppParams.getInstance().getUser().getId());
		// 得到返回不解析数据
		NetworkManager.getInstance().sendRequest(coreNetRequest,
				new TypeToken<String>(){}.getType());
	}
	/**
	 * 查询课程信息
	 */
	private void getCourseInfo() {
		// Results go to getTeacherListRequestListener, which fills the header through initDate.
		CoreNetRequest coreNetRequest = new CoreNetRequest(
				"http://www.app.example/app/courseView_getCourseViewInfo.app",
				getTeacherListRequestListener);
		coreNetRequest.setMothed("post");
		coreNetRequest.put("id", mCourseId);
		NetworkManager.getInstance().sendRequest(coreNetRequest,
				new TypeToken<CourseInfo>() {
				}.getType());
	}
	private OnRequestListener getTeacherListRequestListener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			if (isFirLoad) {
				mLoadingProgressDialog.dismiss();
			}
			isFirLoad = true;
			// Only this listener ends the pull-to-refresh animation, so the spinner stops when the
			// course info arrives, whatever the state of the list request.
			mPullRefreshScrollView.onRefreshComplete();
			if (CommonUtils.isReturnDataSuccess(session)) {
				mCourseInfo = (CourseInfo) session.getResponse().getData();
				// A successful response with null data shows a toast and leaves any previously
				// shown course in place.
				if(mCourseInfo != null) {
					initDate();
				}else {
					UIUtils.showCommonShortToast(CourseDetailActivity.this, "获取课程信息失败");
				}
			} else {
				CommonUtils.accessNetWorkFailtureTip(CourseDetailActivity.this, session, false);
			}
		}
	};
	
	/********************************************获取课程列表****************************/
	/**
	 * 获取课程列表
	 */
	private void getCourseList() {
		CoreNetRequest coreNetRequest = new CoreNetRequest(
				"http://www.app.example/app/courseToGroupView_listRelatedCourseToGroupViewInfo.app",
				getJobListRequestListener);
		coreNetRequest.setMothed("post");
		// start 0 with limit Integer.MAX_VALUE asks for every related course in one page, so
		// mStart and mLimit play no part.
		coreNetRequest.put("start", 0L);
		coreNetRequest.put("limit", (long) Integer.MAX_VALUE);
		coreNetRequest.put("courseId", mCourseId);
		NetworkManager.getInstance().sendRequest(coreNetRequest,
				new TypeToken<List<CourseInfo>>() {
				}.getType());
	}
	private OnRequestListener getJobListRequestListener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			if (isFirLoad) {
				mLoadingProgressDialog.dismiss();
			}
			isFirLoad = true;

			if (CommonUtils.isReturnDataSuccess(session)) {
				mCourseList = (List<CourseInfo>) session.getResponse()
						.getData();
				mTotal = session.getResponse().getTotal();
				if (mCourseList != null) {
					// An empty list shows the failure tip and leaves the adapter unchanged, so a
					// list shown earlier stays on screen.
					if (mCourseList.size() > 0) {
						// A new adapter is built on every successful load instead of updating the
						// old one.
						mAdapter = new CourseInfoListAdapter(CourseDetailActivity.this, mCourseList);
						mListView.setAdapter(mAdapter);
						mListView.setOnItemClickListener(listviewOnItemClickListener);
					} else {
						// 空数据
						CommonUtils.accessNetWorkFailtureTip(CourseDetailActivity.this, session, false);
					}
				}
			} else {
				CommonUtils.accessNetWorkFailtureTip(CourseDetailActivity.this,
						session, false);
			}
		}
	};
	private AdapterView.OnItemClickListener listviewOnItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Subtracts the header count so the position indexes mCourseList; for example, with
			// one header, position 3 becomes index 2.
			int newPos = position - mListView.getHeaderViewsCount();
			if (newPos >= 0 && newPos <= mAdapter.getCount()) {
				CourseInfo courseInfo = mCourseList.get(newPos);
				// Opens another CourseDetailActivity for the tapped course, stacking it on top of
				// this one.
				Intent intent = new Intent(CourseDetailActivity.this, CourseDetailActivity.class);
				intent.putExtra("courseId", courseInfo.getCourseId());
				startActivity(intent);
				CommonUtils.log("mAdapter.getItem(" + newPos + ").getCourseName():"
						+ mAdapter.getItem(newPos).getCourseName());
			}
		}
		
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy:
			if(mCourseInfo != null) {
				// Playable courses first record the zero-price purchase, then open VODActivity
				// with the full course object.
				if(canPlay()) {
					buyZeroPriceCourse();
					Intent intent = new Intent(this,VODActivity.class);
					intent.putExtra("courseInfo", mCourseInfo);
					startActivity(intent);
				}else{
					// Pays with mCourseInfo.getId(), not mCourseId, and opens the success or
					// failure screen with the course attached.
					AlipayManager.getInstants().requestCoursPay(this, mCourseInfo.getId(), 
							new AlipayManager.OnPayReultListener() {
								@Override
								public void onPaySuccess(String resultInfo, String resultStatus) {
									CommonUtils.log("resultInfo : " + resultInfo );
									Intent intent = new Intent(CourseDetailActivity.this,PaySuccessActivity.class);
									intent.putExtra("course", mCourseInfo);
									startActivity(intent);
								}
								@Override
								public void onPaying(String resultInfo, String resultStatus) {
								}
								@Override
								public void onPayFalse(String resultInfo, String resultStatus) {
									CommonUtils.log("--------->支付失败 2 <---------");
									// The failure screen gets the same "course" extra as the
									// success screen.
									Intent intent = new Intent();
									intent.putExtra("course", mCourseInfo);
									intent.setClass(CourseDetailActivity.this, PayFalseActivity.class);
									startActivity(intent);
								}
							});
				}
			}
			break;
		// The back button shares this listener, although this file registers onClick only on the
		// buy button.
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
