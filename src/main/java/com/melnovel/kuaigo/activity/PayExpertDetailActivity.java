/*
 * Shows the payment page for buying a selected expert and starts an Alipay payment. The expert and
 * a yearly-or-single-use flag come from the Intent; the flag picks which price is displayed and
 * which amount is paid. The payment result listener opens a success or failure page, passing the
 * expert and flag on.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.alipay.AlipayManager;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.imageloader.ImageLoaderUtil;
import com.melnovel.kuaigo.pojo.ExpertInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 专家购买支付
 */
public class PayExpertDetailActivity extends BaseActivity implements View.OnClickListener{

	private TextView mTitleTextView;//标题
	private ImageView mExpertImg;
	private TextView mExpertNameTV;
	private TextView mExpertPriceTV;
	private TextView mExpertPriceDetailTV;
	private Button mBuybtn;
	
	private ExpertInfo mExpertInfo;
	
	/**
	 * When true, the yearly price is used for display and payment; otherwise the single-use price
	 * is used.
	 */
	private boolean isYear;
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_expert_detail);
		
		// Views are looked up before the Intent is read so initDate can fill them.
		initView();
		
		mExpertInfo = (ExpertInfo)getIntent().getSerializableExtra("expert");
		isYear = getIntent().getBooleanExtra("isYear", false);
		// Without an expert extra the labels stay empty, and the buy button does nothing.
		if(mExpertInfo != null ){

			CommonUtils.log("CourseDetailActivity ------ > " + mExpertInfo.getExpertiseName());
			
			initDate();
		}
		
	}

	private void initView() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		mTitleTextView = (TextView)findViewById(R.id.tv_header_title);
		mTitleTextView.setText("购买支付");
		
		mExpertImg = (ImageView)findViewById(R.id.iv_expert);
		mExpertNameTV = (TextView)findViewById(R.id.tv_expert_name);
		mExpertPriceTV = (TextView)findViewById(R.id.tv_expert_price);
		mExpertPriceDetailTV = (TextView)findViewById(R.id.tv_expert_price_detail);
		
		mBuybtn = (Button)findViewById(R.id.btn_buy);
		mBuybtn.setOnClickListener(this);
	}
	
	private void initDate(){
		
		ImageLoader imageLoader = ImageLoader.getInstance();

		imageLoader.displayImage(mExpertInfo.getHeadPortrait(), mExpertImg,
				ImageLoaderUtil.getInstants().getDisplayImageOptions(false,R.drawable.user_touxiang),
				ImageLoaderUtil.getAnimateFirstDisplayListener());

		mExpertNameTV.setText(mExpertInfo.getExpertsTypeName() + "  " + mExpertInfo.getExpertName());
		// The detail label takes the money value with a per-year or per-use unit suffix, while the
		// main price label takes the thousand-separated form of the same price.
		mExpertPriceDetailTV.setText(isYear ?StringUtils.formatMoneyWithoutRMB(mExpertInfo.getYearPicPrice()) + "元/年":StringUtils.formatMoneyWithoutRMB(mExpertInfo.getPicPrice()) + "元/次");
		mExpertPriceTV.setText(String.valueOf(isYear ?StringUtils.formatThousandDoubleToString(mExpertInfo.getYearPicPrice()):StringUtils.formatThousandDoubleToString(mExpertInfo.getPicPrice())));
	}
	
	/**
	 * 支付结果回调，跳转到购买成功或失败页面
	 */
	private AlipayManager.OnPayReultListener mOnPayReultListener = new AlipayManager.OnPayReultListener() {

		@Override
		public void onPaying(String resultInfo, String resultStatus) {
		}

		// On success the payment page is finished, so going back from the success page skips it.
		@Override
		public void onPaySuccess(String resultInfo, String resultStatus) {
			CommonUtils.log("resultInfo : " + resultInfo);
			
			Intent intent = new Intent();
			intent.putExtra("expert", mExpertInfo);
			intent.putExtra("isYear", isYear);
			intent.setClass(PayExpertDetailActivity.this, PaySuccessActivity.class);
			startActivity(intent);
			finish();
		}

		// On failure this page stays open under the failure page, so the user can go back and try
		// again.
		@Override
		public void onPayFalse(String resultInfo, String resultStatus) {
			CommonUtils.log("--------->支付失败 2 <---------");
			Intent intent = new Intent();
			intent.putExtra("expert", mExpertInfo);
			intent.putExtra("isYear", isYear);
			intent.setClass(PayExpertDetailActivity.this, PayFalseActivity.class);
			startActivity(intent);
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_buy:
				if(mExpertInfo != null){
					// The amount follows the same isYear choice as the labels, so the charged
					// price matches the one shown.
					AlipayManager.getInstants().requestExpertPay(PayExpertDetailActivity.this, mExpertInfo.getUserId(), isYear ? mExpertInfo.getYearPicPrice() : mExpertInfo.getPicPrice(), isYear , mOnPayReultListener);
				}
				break;
			case R.id.btn_back:
				finish();
				break;
			default:
				break;
		}
	}

}
