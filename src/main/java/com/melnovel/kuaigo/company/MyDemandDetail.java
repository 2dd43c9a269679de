/*
 * Shows read-only details of one job posting passed in the intent under "itemjob". onCreate reads
 * the posting, initView binds the labels and the back button, and initData fills each label with a
 * fixed prefix followed by the matching field. When no posting is passed, the labels keep their
 * layout text.
 */
package com.melnovel.kuaigo.company;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.pojo.JobInfo;
import com.melnovel.kuaigo.util.StringUtils;

/**
 * 需求详情
 */
public class MyDemandDetail extends BaseActivity implements View.OnClickListener {

	ImageButton btn_back;

	TextView mTitleTextView;

	TextView mJobName;
	TextView mSalary;
	TextView mJobPlace;

	private TextView mJobTime;
	TextView mJobType;
	private TextView mJobIndustry;
	private TextView mJobPeopleCount;
	private TextView mJobRequest;
	TextView tv_job_neirong;

	JobInfo mJobInfo;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydemand_detail);
		// May be null, in which case initData leaves every label untouched.
		mJobInfo = (JobInfo) getIntent().getSerializableExtra("itemjob");

		initView();
		initData();
	}

	public void initView() {
		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
		mTitleTextView.setText("需求详情");
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);

		mJobName = (TextView) findViewById(R.id.tv_job_name_detail);
		mSalary = (TextView) findViewById(R.id.tv_salary_detail);
		mJobPlace = (TextView) findViewById(R.id.tv_job_place);
		mJobTime = (TextView) findViewById(R.id.tv_job_time);
		mJobIndustry = (TextView) findViewById(R.id.tv_job_industry);
		mJobRequest = (TextView) findViewById(R.id.tv_job_request);
		mJobPeopleCount = (TextView) findViewById(R.id.tv_job_people_count);
		mJobType = (TextView) findViewById(R.id.tv_job_xingzhi);
		tv_job_neirong = (TextView) findViewById(R.id.tv_job_neirong);
	}

	public void initData() {
		if (mJobInfo != null) {

			mJobName.setText("职位名称：" + mJobInfo.getJobName());
			
			// The salary is formatted with thousands grouping by StringUtils before the prefix is
			// added.
			mSalary.setText("月薪：" + StringUtils.formatThousandDoubleToString(mJobInfo.getSalary()));
			
			mJobPlace.setText("工作区域：" + mJobInfo.getAreaName());

			mJobTime.setText("发布时间：" + mJobInfo.getPublishTime());

			mJobIndustry.setText("行业：" + mJobInfo.getIndustryName());

			mJobRequest.setText("岗位要求：" +
					
					mJobInfo.getJobRequirement());

			// This view shows the posting's status value under a status prefix.
			mJobPeopleCount.setText("状态：" + mJobInfo.getStatus());

			mJobType.setText("工作性质：" + mJobInfo.getJobType());

			// Html.fromHtml renders the work content in grey with a line break after its label;
			// the requirement text is inserted as-is, so any markup it contains is rendered too.
			tv_job_neirong
					.setText(Html.fromHtml("<font color=\"#666666\">工作内容：<br>"
							+ mJobInfo.getExpRequirement() + "</font>"));
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled, and it closes the screen.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
