/*
 * Lets the user write a topic with a title and body, attach up to five cropped photos, and post
 * the topic to the server. Tapping send checks both text fields, shows a modal loading dialog, and
 * calls requestTopic to build a POST request. requestTopicListener then closes the dialog and
 * either finishes the screen on success or shows an error tip. Cropped photos arrive through
 * mOnCropImageListener, which fills the next thumbnail slot and keeps a Base64 string of each
 * photo in mImageViewList.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.manager.CropImageManager;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.util.Base64Utils;
import com.melnovel.kuaigo.util.BitmapUitl;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class UpdateExpertTopicActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private static final int MAX_IMAG_NUM = 5;
	private EditText mRequestContentET;
	private EditText mRequestTitleET;
	private Button mSendBtn;
	private TextView mTitleTextView;
	/**
	 * Count of photos received so far. It is incremented before use, so it also picks the
	 * thumbnail slot (1 to 5) for the next photo.
	 */
	private int mCurrentImageNum;
	private ImageView mImag_1, mImag_2, mImag_3, mImag_4, mImag_5;
	/**
	 * Base64 strings of the attached photos, one per crop callback, in the order they arrived.
	 */
	private List<String> mImageViewList;
	private ImageButton mAddImageIB;

	private int mTopicTypeId;
	private String mTopicTypeName;
	private LoadingProgressDialog mLoadingProgressDialog;

	private OnRequestListener requestTopicListener = new OnRequestListener() {

		@Override
		public void onResult(Session session) {

			// The dialog is created in onClick just before the request is sent, so it exists by
			// the time this result arrives.
			mLoadingProgressDialog.dismiss();
			if (CommonUtils.isReturnDataSuccess(session)) {
				UIUtils.showCommonShortToast(UpdateExpertTopicActivity.this, "提问成功");
				finish();
			} else {
				CommonUtils.accessNetWorkFailtureTip(UpdateExpertTopicActivity.this, session, false);
			}
		}
	};

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_expert_topic);
		setOnCropImageListener(mOnCropImageListener);
		mImageViewList = new ArrayList<String>(MAX_IMAG_NUM);
		mTopicTypeName = getIntent().getStringExtra("topicTypeName");
		// Falls back to -1 when the launching intent has no "topicTypeId" extra.
		mTopicTypeId = getIntent().getIntExtra("topicTypeId", -1);

		initView();
		initData();
	}

	private void initView() {
		mRequestContentET = (EditText) findViewById(R.id.et_content);
		mRequestTitleET = (EditText) findViewById(R.id.et_title);
		mSendBtn = (Button) findViewById(R.id.register_btn);
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);

		mAddImageIB = (ImageButton) findViewById(R.id.btn_add_img);
		mAddImageIB.setOnClickListener(this);

		mImag_1 = (ImageView) findViewById(R.id.iv_image_1);
		mImag_2 = (ImageView) findViewById(R.id.iv_image_2);
		mImag_3 = (ImageView) findViewById(R.id.iv_image_3);
		mImag_4 = (ImageView) findViewById(R.id.iv_image_4);
		mImag_5 = (ImageView) findViewById(R.id.iv_image_5);
	}

	private void initData() {
		mTitleTextView.setText("发布话题");

		mSendBtn.setVisibility(View.VISIBLE);
		mSendBtn.setOnClickListener(this);
		mSendBtn.setText("发布");
		mRequestContentET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				CommonUtils.log("count : " + mRequestContentET.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}

	private void requestTopic(String title, String content) {
		CoreNetRequest request = new CoreNetRequest("http://www.service.example/app/expertSelected_saveExpertSelectedInfo.app",
				requestTopicListener);
		request.setMothed("post");
		// Uses the id of the user currently held by AppParams, so a user must already be set there
		// when the topic is sent.
		request.put("expertId", AppParams.getInstance().getUser().getId());
		request.put("title", title);
		request.put("content", content);

		// The outcome comes back through requestTopicListener, which was passed to the request's
		// constructor.
		NetworkManager.getInstance().sendRequest(request, null);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_add_img:
			CropImageManager.getInstance(this).getNewPhoto();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.register_btn:
			// The title is checked before the content, so if both are empty only the title prompt
			// appears and nothing is sent.
			if (TextUtils.isEmpty(mRequestTitleET.getText().toString())) {
				UIUtils.showCommonShortToast(this, "请输入标题内容");
				return;
			}
			if (TextUtils.isEmpty(mRequestContentET.getText().toString())) {

				UIUtils.showCommonShortToast(this, "请输入提问内容");
				return;
			}

			// A new dialog is made for each send. Because touches outside it do not cancel it, the
			// user cannot tap send again until the result handler dismisses it.
			mLoadingProgressDialog = new LoadingProgressDialog(UpdateExpertTopicActivity.this);
			mLoadingProgressDialog.setCanceledOnTouchOutside(false);
			mLoadingProgressDialog.show();
			requestTopic(mRequestTitleET.getText().toString(), mRequestContentET.getText().toString());
			break;
		default:
			break;
		}
	}

	private OnCropImageListener mOnCropImageListener = new OnCropImageListener() {

		@Override
		public void getCropBitmap(Bitmap bitmap, String path, String fileName) {

			mPhotoBitmap = bitmap;
			// The counter is incremented before the switch, so the first photo gives 1 and fills
			// mImag_1, and the third photo gives 3 and fills mImag_3. A count above 5 matches the
			// default case and fills no slot.
			mCurrentImageNum++;
			switch (mCurrentImageNum) {
			case 1:
				mImag_1.setVisibility(View.VISIBLE);
				mImag_1.setImageBitmap((BitmapUitl.compressImage(bitmap)));
				break;
			case 2:
				mImag_2.setVisibility(View.VISIBLE);
				mImag_2.setImageBitmap((BitmapUitl.compressImage(bitmap)));
				break;
			case 3:
				mImag_3.setVisibility(View.VISIBLE);
				mImag_3.setImageBitmap((BitmapUitl.compressImage(bitmap)));
				break;
			case 4:
				mImag_4.setVisibility(View.VISIBLE);
				mImag_4.setImageBitmap((BitmapUitl.compressImage(bitmap)));
				break;
			case 5:
				mImag_5.setVisibility(View.VISIBLE);
				mImag_5.setImageBitmap((BitmapUitl.compressImage(bitmap)));
				// last slot filled, no more images can be added
				mAddImageIB.setVisibility(View.GONE);
				break;

			default:
				break;
			}

			// The photo must be encoded before the recycle call below, because a recycled bitmap
			// can no longer be read.
			String base64String = Base64Utils.bitmapToString(mPhotoBitmap);
			mImageViewList.add(base64String);
			mPhotoBitmap.recycle();
			mPhotoBitmap = null;
		}
	};
	/**
	 * Holds the bitmap only while getCropBitmap runs and is cleared at its end. It is used only
	 * inside that callback, so declaring it after the listener field does not matter.
	 */
	private Bitmap mPhotoBitmap = null;

	private void recycleImageView(ImageView imageView, Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		imageView.setVisibility(View.GONE);
		imageView.setImageBitmap(null);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each of the five thumbnails is released when the screen is destroyed, whether or not a
		// photo was ever put in it.
		BitmapUitl.releaseImageViewResouce(mImag_1);
		BitmapUitl.releaseImageViewResouce(mImag_2);
		BitmapUitl.releaseImageViewResouce(mImag_3);
		BitmapUitl.releaseImageViewResouce(mImag_4);
		BitmapUitl.releaseImageViewResouce(mImag_5);
	}
}
