/*
 * Shows one job posting passed in through the intent and lets the user apply for it. onCreate
 * reads the posting under "item", binds the views, then fills them with gray-labelled HTML text.
 * The apply button shows a progress dialog and posts the job id. The response listener reports
 * success or failure. On error code 402 it also opens JobApplicationActivity, and it always
 * dismisses the dialog.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.JobInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.StringUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.google.gson.reflect.TypeToken;

public class JobInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleTextView;
	private TextView mJobname;
	private TextView mSalary;
	private TextView mPublishTime;
	private TextView mJobType;
	private TextView mCompanyName;
	private TextView mIndustryName;
	private TextView mWorkArea;
	private TextView mJobRequirement;
	private TextView mExpRequirement;
	/**
	 * Posting from the "item" extra; if it is null the detail fields keep their layout defaults.
	 */
	private JobInfo mJobInfo;
	private LoadingProgressDialog mLoadingProgressDialog;

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_info);
		mJobInfo = (JobInfo) getIntent().getSerializableExtra("item");
		initView();
		initData();
	}
	
	private void initView() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_shenqing).setOnClickListener(this);
		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
		mTitleTextView.setText("职位详情");
		mJobname = (TextView) findViewById(R.id.tv_jobname);
		mSalary = (TextView) findViewById(R.id.tv_salary);
		mPublishTime = (TextView) findViewById(R.id.tv_publishtime);
		mJobType = (TextView) findViewById(R.id.tv_jobtype);
		mCompanyName = (TextView) findViewById(R.id.tv_companyname);
		mIndustryName = (TextView) findViewById(R.id.tv_industryname);
		mWorkArea = (TextView) findViewById(R.id.tv_workarea);
		mJobRequirement = (TextView) findViewById(R.id.tv_jobrequirement);
		mExpRequirement = (TextView) findViewById(R.id.tv_exprequirement);
	}
	
	private void initData() {	
		if(mJobInfo!=null){
			mJobname.setText(mJobInfo.getJobName());
			// Salary is formatted as a money value and suffixed with "元/月" (yuan per month).
			mSalary.setText(StringUtils.formatMoneyWithoutRMB(mJobInfo.getSalary())+"元/月");
			// A missing publish time leaves an empty value after the label instead of formatting a
			// null date.
			mPublishTime.setText(Html.fromHtml("<font color=\"#666666\">发布时间：</font>"+(mJobInfo.getPublishTime()==null?"":StringUtils.dateToString(mJobInfo.getPublishTime(),"MEDIUM"))));
			// Each field is rendered through Html.fromHtml so the label prefix shows in gray
			// (#666666) before the value.
			mJobType.setText(Html.fromHtml("<font color=\"#666666\">工作性质：</font>"+mJobInfo.getJobType()));
			mCompanyName.setText(Html.fromHtml("<font color=\"#666666\">公司名称：</font>"+mJobInfo.getCompanyName()));
			mIndustryName.setText(Html.fromHtml("<font color=\"#666666\">所属行业：</font>"+mJobInfo.getIndustryName()));
			mWorkArea.setText(Html.fromHtml("<font color=\"#666666\">工作区域：</font>"+mJobInfo.getAreaName()));
			mJobRequirement.setText(Html.fromHtml("<font color=\"#666666\">岗位要求：</font>"+mJobInfo.getJobRequirement()));
			// Here the closing font tag wraps the whole text, so the job content after the line
			// break is gray too.
			mExpRequirement.setText(Html.fromHtml("<font color=\"#666666\">工作内容："+"<br>"+mJobInfo.getExpRequirement()+"</font>"));
			
		}
	}
	
	/**
	 * Handles the apply response: it shows a toast on success and otherwise a failure tip, and
	 * dismisses the dialog in both cases.
	 */
	private OnRequestListener applyJboRequestListener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			if (CommonUtils.isReturnDataSuccess(session)) {
				UIUtils.showCommonShortToast(JobInfoActivity.this, "申请成功！");
			} else {
				// Error code 402 opens JobApplicationActivity in addition to the usual failure
				// tip.
				if(CommonUtils.getNetWorkErrorCode(JobInfoActivity.this, session)==402) {
					Intent jobApplicationIntent = new Intent(JobInfoActivity.this, JobApplicationActivity.class);
					startActivity(jobApplicationIntent);
				}
				CommonUtils.accessNetWorkFailtureTip(JobInfoActivity.this, session, false);
			}
			if(mLoadingProgressDialog!=null&&mLoadingProgressDialog.isShowing())
				mLoadingProgressDialog.dismiss();
		}
	};
	
	private void applyJob(){
		CoreNetRequest request = new CoreNetRequest("http://www.accounting-app.example/app/jobCandidate_saveJobCandidateInfo.app", applyJboRequestListener);
		request.setMothed("post");
		// Only the posting's id is sent, under "jobId".
		request.put("jobId", mJobInfo.getId());		
		NetworkManager.getInstance().sendRequest(request, new TypeToken<String>() {
		}.getType());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_shenqing:
			// A new progress dialog is created on every apply click, and the listener dismisses
			// the most recent one.
			mLoadingProgressDialog = new LoadingProgressDialog(this);
			mLoadingProgressDialog.show();
			mLoadingProgressDialog.setMessageContent("正在申请...");
			applyJob();
			break;
		}
	}
}
