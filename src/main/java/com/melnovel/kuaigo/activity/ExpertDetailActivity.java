/*
 * Shows one expert's profile screen. It reads the expert id from the launching intent and sends
 * two independent POST requests: one for the profile details, one for the current user's
 * advisories with that expert. The shared isFistLoad flag lets whichever reply arrives second
 * close the loading dialog. The advisory reply sets isBuy, which picks between the price buttons
 * and the ask button and decides what onClick passes to the topic screen. The follow checkbox
 * posts a follow request and updates its own label and listener from the reply.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.imageloader.ImageLoaderUtil;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AdvisoryInfo;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.ExpertInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.StringUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 专家详情
 */
public class ExpertDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shown in onCreate and by a follow toggle; dismissed by the follow reply and by the second of
	 * the two load replies.
	 */
	private LoadingProgressDialog mLoadingProgressDialog;

	private TextView mTitleTextView;

	/********************** 专家信息 ********************/
	private TextView mExpertNameTV;
	private TextView mFansTV;
	private TextView mRecommandPointTV;
	private TextView mPicPriceTV;
	private TextView mYearPriceTV;
	private TextView mExpertIntroductionTV;
	private CheckBox mFollowCB;
	private ImageView mPhotoImg;
	private TextView tv_expertise_name;
	private Button btn_pic_price;
	private Button btn_year_price;
	private View layout_price;

	private View layout_request;

	/**
	 * Null until the detail reply arrives with data; the click handlers put it into intents as it
	 * stands at click time.
	 */
	private ExpertInfo mExpertInfo;
	/**
	 * Stays -1 when the intent carries no expertId; then no request is sent and the layouts keep
	 * their inflated visibility.
	 */
	private int mExpertId;

	// 两个请求中后返回的那个负责关闭加载对话框
	private boolean isFistLoad;

	// 是否已经购买此专家的服务
	private boolean isBuy = false;
	/**
	 * Set only when an ongoing advisory is found; a later false isBuy leaves it untouched.
	 */
	private AdvisoryInfo mAdvisoryInfo;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_detail);
		// 加载对话框
		mLoadingProgressDialog = new LoadingProgressDialog(this);
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);

		initView();

		mExpertId = getIntent().getIntExtra("expertId", -1);
		if (mExpertId != -1) {
			mLoadingProgressDialog.show();
			getExpertDetail(mExpertId);
			getListAdvisory(mExpertId, AppParams.getInstance().getUser().getId());
			// Shows the ask layout until the advisory reply calls showLayout again with the real
			// result.
			showLayout(true);
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);

		// Both price buttons and btn_request go through this activity's onClick.
		btn_pic_price = (Button) findViewById(R.id.btn_pic_price);
		btn_pic_price.setOnClickListener(this);
		btn_year_price = (Button) findViewById(R.id.btn_year_price);
		btn_year_price.setOnClickListener(this);
		layout_price = findViewById(R.id.layout_price);
		findViewById(R.id.btn_request).setOnClickListener(this);
		layout_request = findViewById(R.id.layout_request);

		tv_expertise_name = (TextView) findViewById(R.id.tv_expertise_name);

		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
		mTitleTextView.setText("专家介绍");
		mPhotoImg = (ImageView) findViewById(R.id.iv_expert);
		mExpertNameTV = (TextView) findViewById(R.id.tv_expert_name);
		mFansTV = (TextView) findViewById(R.id.tv_fans);
		mFollowCB = (CheckBox) findViewById(R.id.cb_follow);

		mRecommandPointTV = (TextView) findViewById(R.id.tv_recommand_point);
		mPicPriceTV = (TextView) findViewById(R.id.tv_pic_price);
		mYearPriceTV = (TextView) findViewById(R.id.tv_year_price);
		mExpertIntroductionTV = (TextView) findViewById(R.id.tv_expert_introduction);
	}

	/**
	 * 初始化视图的数据
	 */
	private void initData() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Loads the head portrait asynchronously, with user_touxiang handed to the display options
		// as the default drawable.
		imageLoader.displayImage(mExpertInfo.getHeadPortrait(), mPhotoImg, ImageLoaderUtil.getInstants().getDisplayImageOptions(false, R.drawable.user_touxiang), ImageLoaderUtil.getAnimateFirstDisplayListener());

		mExpertNameTV.setText(mExpertInfo.getExpertsTypeName() + ":" + mExpertInfo.getExpertName());
		mFansTV.setText("粉丝:" + mExpertInfo.getFansCount());
		mRecommandPointTV.setText(mExpertInfo.getRecommendLevel() + "");// 推荐指数
		mExpertIntroductionTV.setText(mExpertInfo.getProfile());// 简介
		mPicPriceTV.setText(StringUtils.formatMoneyWithoutRMB(mExpertInfo.getPicPrice()) + "元/次");// 图文咨询价格
		mYearPriceTV.setText(StringUtils.formatMoneyWithoutRMB(mExpertInfo.getYearPicPrice()) + "元/年");// 专属服务价格
		tv_expertise_name.setText("专业特长："+mExpertInfo.getExpertiseName());
		// getIsMyFavorite is a Boolean, so null counts as not followed; removing the listener on
		// an already-followed expert makes further toggles send nothing.
		if (mExpertInfo.getIsMyFavorite() != null && mExpertInfo.getIsMyFavorite()) {
			mFollowCB.setText("已关注");
			mFollowCB.setOnCheckedChangeListener(null);
		} else {
			mFollowCB.setText("加关注");
			mFollowCB.setOnCheckedChangeListener(mCheckedChangeListener);
		}
	}

	/**
	 * Fires on every check-state change, so unchecking sends the same save request as checking.
	 */
	private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			CommonUtils.log("mFollowCB.isChecked() : " + mFollowCB.isChecked());
			// Without a logged-in user id it returns quietly, leaving the checkbox in its toggled
			// state.
			if (AppParams.getInstance().getUser() == null || AppParams.getInstance().getUser().getId() == null) {
				return;
			}
			// Shown only if not already visible, so rapid toggles do not stack show calls.
			if (mLoadingProgressDialog != null && !mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.show();
			}
			setFollow(AppParams.getInstance().getUser().getId(), mExpertInfo.getUserId());
		}
	};

	private void setFollow(int userId, int expertId) {
		// No response type is given to sendRequest; the listener only checks whether the call
		// succeeded.
		CoreNetRequest request = new CoreNetRequest("http://www.service.example/api/myFavoriteExpert_saveMyFavoriteExpertInfo.app", setFollowRequestListener);
		request.setMothed("post");
		request.put("userId", userId);
		request.put("expertId", expertId);
		NetworkManager.getInstance().sendRequest(request, null);
	}

	private OnRequestListener setFollowRequestListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			// On success the listener is removed so later taps send nothing; on failure only the
			// label is reset and the checked state stays as toggled.
			mLoadingProgressDialog.dismiss();
			if (CommonUtils.isReturnDataSuccess(session)) {
				mFollowCB.setText("已关注");
				mFollowCB.setOnCheckedChangeListener(null);
				UIUtils.showCommonShortToast(ExpertDetailActivity.this, "关注成功！");
			} else {
				mFollowCB.setText("加关注");
				CommonUtils.accessNetWorkFailtureTip(ExpertDetailActivity.this, session, false);
			}
		}
	};

	/**
	 * 从网上获取专家详情
	 */
	private void getExpertDetail(int expertId) {
		CoreNetRequest request = new CoreNetRequest("http://www.service.example/api/userExpertsView_getUserExpertsViewInfo.app", getJobListRequestListener);
		request.setMothed("post");
		// The expert's id is sent under the key userId for this endpoint.
		request.put("userId", expertId);
		NetworkManager.getInstance().sendRequest(request, new TypeToken<ExpertInfo>() {
		}.getType());
	}

	/**
	 * 专家详情监听器
	 */
	private OnRequestListener getJobListRequestListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {
			// isFistLoad starts false; if the advisory reply lands first it sets the flag and
			// keeps the dialog, then this reply sees true and dismisses it, and the same holds in
			// the other order.
			if (isFistLoad) {
				mLoadingProgressDialog.dismiss();
			}
			isFistLoad = true;
			if (CommonUtils.isReturnDataSuccess(session)) {
				// The data is an ExpertInfo because the request was sent with that TypeToken.
				mExpertInfo = (ExpertInfo) session.getResponse().getData();
				if (mExpertInfo != null) {
					initData();
				} else {
					UIUtils.showCommonShortToast(ExpertDetailActivity.this, "获取数据失败！");
				}
			} else {
				CommonUtils.accessNetWorkFailtureTip(ExpertDetailActivity.this, session, false);
			}
		}
	};

	/**
	 * 判断是否已经买过该顾问的服务
	 */
	private void getListAdvisory(int expertId, int userId) {
		CoreNetRequest request = new CoreNetRequest("http://www.service.example/api/advisoryView_listAdvisoryViewInfo.app", new OnRequestListener() {

			@Override
			public void onResult(Session session) {
				if (isFistLoad) {
					mLoadingProgressDialog.dismiss();
				}
				isFistLoad = true;
				if (CommonUtils.isReturnDataSuccess(session)) {
					// The list element type comes from the TypeToken passed when sending.
					List<AdvisoryInfo> list = (List<AdvisoryInfo>) session.getResponse().getData();
					if (list != null && list.size() > 0) {
						CommonUtils.log("getListAdvisory ----> list.size() : " + list.size());
						// Only the first of up to ten fetched advisories decides isBuy; for
						// example a first entry with status 已回复 sets isBuy true and keeps that
						// advisory.
						AdvisoryInfo info = list.get(0);
						// 仍在进行中的咨询视为已购买
						if (info != null && (info.getStatus().equals("待咨询") || info.getStatus().equals("已支付") || info.getStatus().equals("咨询中") || info.getStatus().equals("追加提问") || info.getStatus().equals("已回复"))) {
							CommonUtils.log("getListAdvisory ----> info.getStatus() : " + info.getStatus());
							CommonUtils.log("getListAdvisory ----> info.getId() : " + info.getId());
							isBuy = true;
							mAdvisoryInfo = info;
						} else {
							isBuy = false;
						}
					} else {
						isBuy = false;
					}
				} else {
					// A failed request counts as not bought, so the price buttons are shown.
					isBuy = false;
					CommonUtils.accessNetWorkFailtureTip(ExpertDetailActivity.this, session, false);
				}
				// Replaces the provisional showLayout(true) from onCreate with the actual purchase
				// state.
				showLayout(isBuy);
			}
		});
		request.setMothed("post");
		request.put("userId", userId);
		request.put("expertId", expertId);
		// Paging values are sent as longs: first page, ten rows.
		request.put("limit", 10L);
		request.put("start", 0L);
		NetworkManager.getInstance().sendRequest(request, new TypeToken<List<AdvisoryInfo>>() {
		}.getType());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_pic_price:
		case R.id.btn_year_price:
			Intent intent = new Intent(ExpertDetailActivity.this, PayExpertDetailActivity.class);
			intent.putExtra("expert", mExpertInfo);
			// isYear is false for the per-use price button and true for the yearly one.
			intent.putExtra("isYear", v.getId() == R.id.btn_pic_price ? false : true);
			startActivity(intent);
			break;
		case R.id.btn_request:
			if (mLoadingProgressDialog == null) {
				mLoadingProgressDialog = new LoadingProgressDialog(this);
			}
			Intent intent2 = new Intent(ExpertDetailActivity.this, ExpertTopicActivity.class);
			// The topic screen gets either advisoryInfo or expert, never both, keyed by isBuy at
			// click time.
			if (isBuy) {// 已支付，直接提问界面
				intent2.putExtra("advisoryInfo", mAdvisoryInfo);
			} else {// 未支付，购买界面
				intent2.putExtra("expert", mExpertInfo);
			}
			intent2.putExtra("isExpert", false);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps exactly one of the two layouts visible: the ask layout when paid, the price layout
	 * otherwise.
	 */
	private void showLayout(boolean isPaid) {
		if (isPaid) {
			layout_price.setVisibility(View.GONE);
			layout_request.setVisibility(View.VISIBLE);
		} else {
			layout_price.setVisibility(View.VISIBLE);
			layout_request.setVisibility(View.GONE);
		}
	}
}
