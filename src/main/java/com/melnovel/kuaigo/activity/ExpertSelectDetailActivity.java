/*
 * Shows one topic passed in as a serializable "topic" extra, filling an avatar image, title, type
 * line and content text. onCreate finds the views first and fills them only if the extra is
 * present.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.imageloader.ImageLoaderUtil;
import com.melnovel.kuaigo.pojo.ExpertSelectInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 专家精选
 */
public class ExpertSelectDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleTextView;
	/********************** 话题信息 ********************/
	private TextView mTopicNameTV;// 帖子名字
	private TextView mTopicTypeTV;// 专家类型
	private TextView mTopicContentTV;// 帖子主要内容

	private ImageView mPhotoImg;

	private ExpertSelectInfo mTopicInfo;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_select_detail);

		initView();

		// When the extra is missing the header title is still set but the topic views keep their
		// layout defaults.
		mTopicInfo = (ExpertSelectInfo) getIntent().getSerializableExtra("topic");
		if (mTopicInfo != null) {
			initData();
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);

		/********************** header ********************/
		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
		mTitleTextView.setText("话题");

		mPhotoImg = (ImageView) findViewById(R.id.iv_expert);
		mTopicNameTV = (TextView) findViewById(R.id.tv_topic_name);
		mTopicTypeTV = (TextView) findViewById(R.id.tv_topic_type);
		mTopicContentTV = (TextView) findViewById(R.id.tv_topic_content);

	}

	/**
	 * 初始化视图的数据
	 */
	private void initData() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The avatar loads through ImageLoader with display options from ImageLoaderUtil built
		// around the given drawable.
		imageLoader.displayImage(mTopicInfo.getHeadPortrait(), mPhotoImg, ImageLoaderUtil.getInstants().getDisplayImageOptions(false, R.drawable.abc_ab_bottom_solid_light_holo), ImageLoaderUtil.getAnimateFirstDisplayListener());

		mTopicNameTV.setText(mTopicInfo.getTitle());
		// Joins the type name and the expert name with two spaces.
		mTopicTypeTV.setText(mTopicInfo.getExpertsTypeName() + "  " + mTopicInfo.getExpertName());
		mTopicContentTV.setText(mTopicInfo.getContent());
	}

	private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button closes the screen.
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
