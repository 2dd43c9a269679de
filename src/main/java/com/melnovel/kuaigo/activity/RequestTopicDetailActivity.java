/*
 * Lets the user write a titled question under a topic type passed in the Intent, attach cropped
 * photos to up to five preview slots, and post the title, content and type id to the server.
 * onCreate registers the crop callback, and it wires the send button through initData only when
 * both the type name and id arrived. Pressing send checks both fields, shows a progress dialog and
 * sends a POST. requestTopicListener dismisses that dialog, then either toasts success and
 * finishes or reports the failure. Each cropped photo fills the next preview slot in order and is
 * turned into a string kept in mImageViewList.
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
import com.melnovel.kuaigo.util.Base64Utils;
import com.melnovel.kuaigo.util.BitmapUitl;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:提问页面
 * 
 */
public class RequestTopicDetailActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private TextView mTitleTextView;
	private EditText mRequestContentET;// 提问内容
	private EditText mRequestTitleET;// 提问标题
	private Button mSendBtn; // 发表按钮
	private List<String> mImageViewList; // 上传的图片集合
	private ImageButton mAddImageIB; // 添加图片图标
	private ImageView mImag_1, mImag_2, mImag_3, mImag_4, mImag_5;
	private int mCurrentImageNum; // 当前已加载的图片数量
	/**
	 * This matches the five preview ImageViews; getCropBitmap has a case for each count from 1 to
	 * 5.
	 */
	private static final int MAX_IMAG_NUM = 5; // 图片的最大限制
	private LoadingProgressDialog mLoadingProgressDialog;

	private String mTopicTypeName;
	private int mTopicTypeId;
	/**
	 * This runs with the Session of the save request. mLoadingProgressDialog is set here because
	 * onClick creates and shows it before it calls requestTopic.
	 */
	private OnRequestListener requestTopicListener = new OnRequestListener() {

		@Override
		public void onResult(Session result) {
			mLoadingProgressDialog.dismiss();
			if (CommonUtils.isReturnDataSuccess(result)) {
				UIUtils.showCommonShortToast(
						RequestTopicDetailActivity.this,
						"提问成功");
				finish();
			} else {
				CommonUtils.accessNetWorkFailtureTip(
						RequestTopicDetailActivity.this, result,
						false);
			}
		}
	};

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_topick_detail);
		setOnCropImageListener(mOnCropImageListener);
		// The capacity argument is only a sizing hint. The list can still grow past five; the
		// photo count is held at five by hiding the add button.
		mImageViewList = new ArrayList<String>(MAX_IMAG_NUM);
		mTopicTypeName = getIntent().getStringExtra("topicTypeName");
		// -1 marks a missing id. If the id is -1 or the name is empty, initData never runs, so the
		// send button gets no listener, text or visibility change.
		mTopicTypeId = getIntent().getIntExtra("topicTypeId", -1);
		initView();
		if (!TextUtils.isEmpty(mTopicTypeName) && mTopicTypeId != -1) {
			initData();
		}
	}

	private void initView() {
		mRequestContentET = (EditText) this.findViewById(R.id.et_content);
		mRequestTitleET = (EditText) this.findViewById(R.id.et_title);
		mSendBtn = (Button) findViewById(R.id.register_btn);
		View backBtn = this.findViewById(R.id.btn_back);
		backBtn.setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) this.findViewById(R.id.tv_header_title);
		mAddImageIB = (ImageButton) this.findViewById(R.id.btn_add_img);
		mAddImageIB.setOnClickListener(this);
		mImag_1 = (ImageView) this.findViewById(R.id.iv_image_1);
		mImag_2 = (ImageView) this.findViewById(R.id.iv_image_2);
		mImag_3 = (ImageView) this.findViewById(R.id.iv_image_3);
		mImag_4 = (ImageView) this.findViewById(R.id.iv_image_4);
		mImag_5 = (ImageView) this.findViewById(R.id.iv_image_5);
	}

	private void initData() {
		mTitleTextView.setText(mTopicTypeName + "提问");
		mSendBtn.setVisibility(View.VISIBLE);
		mSendBtn.setOnClickListener(this);
		mSendBtn.setText("发表");
		mRequestContentET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This callback only logs the content's current length; the other two callbacks
				// are empty.
				CommonUtils.log("count : " + mRequestContentET.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * mTopicTypeId can't be -1 here, because the send button only gets this activity as its
	 * listener when initData ran.
	 */
	private void requestTopic(String title, String content) {
		CoreNetRequest request = new CoreNetRequest(
				"http://www.service.example/app/topic_saveTopicInfo.app",
				requestTopicListener);
		request.setMothed("post");
		request.put("messageContent", content);
		request.put("messageTitle", title);
		request.put("messageTypeId", mTopicTypeId);
		NetworkManager.getInstance().sendRequest(request, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/*
		 * 返回按钮
		 */
		case R.id.btn_back:
			finish();
			break;
		/*
		 * 发表
		 */
		case R.id.register_btn:
			// The title is checked before the content, so when both are empty only the title
			// prompt shows. The break skips the dialog and the request.
			if (TextUtils.isEmpty(mRequestTitleET.getText().toString())) {
				UIUtils.showCommonShortToast(this, "请输入标题内容");
				break;
			}
			if (TextUtils.isEmpty(mRequestContentET.getText().toString())) {
				UIUtils.showCommonShortToast(this, "请输入提问内容");
				break;
			}
			// A new dialog is built on each valid tap and shown before the request goes out.
			// Because it doesn't close on outside touches, it stays up until requestTopicListener
			// dismisses it.
			mLoadingProgressDialog = new LoadingProgressDialog(this);
			mLoadingProgressDialog.setCanceledOnTouchOutside(false);
			mLoadingProgressDialog.show();
			requestTopic(mRequestTitleET.getText().toString(), mRequestContentET
					.getText().toString());
			break;
		/*
		 * 添加图片
		 */
		case R.id.btn_add_img:
			// The cropped result comes back through mOnCropImageListener, which onCreate
			// registered with setOnCropImageListener.
			CropImageManager.getInstance(this).getNewPhoto();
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

	}

	/**
	 * @Description: 释放图片所占内存,同时使图片占位控件不可见
	 * 
	 * @param imageView
	 */
	private void recycleImageView(ImageView imageView, Bitmap bitmap) {
		// The bitmap is recycled only when it is non-null and not yet recycled, so a second call
		// on the same bitmap skips it. The slot is then hidden and its image cleared.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		imageView.setVisibility(View.GONE);
		imageView.setImageBitmap(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// All five slots are passed to BitmapUitl.releaseImageViewResouce, whether or not a photo
		// ever filled them.
		BitmapUitl.releaseImageViewResouce(mImag_1);
		BitmapUitl.releaseImageViewResouce(mImag_2);
		BitmapUitl.releaseImageViewResouce(mImag_3);
		BitmapUitl.releaseImageViewResouce(mImag_4);
		BitmapUitl.releaseImageViewResouce(mImag_5);
	}

	/**
	 * mPhotoBitmap holds a bitmap only for the span of one getCropBitmap call.
	 */
	private Bitmap mPhotoBitmap = null;
	private OnCropImageListener mOnCropImageListener = new OnCropImageListener() {

		@Override
		public void getCropBitmap(Bitmap bitmap, String path,
				String fileName) {
			mPhotoBitmap = bitmap;
			// The count is raised before the switch, so the first photo gives 1 and lands in
			// mImag_1. For example, after three photos the next one makes it 4 and fills mImag_4.
			++mCurrentImageNum;

			switch (mCurrentImageNum) {
			case 1:
				mImag_1.setVisibility(View.VISIBLE);
				mImag_1.setImageBitmap(BitmapUitl.compressImage(bitmap));
				break;
			case 2:
				mImag_2.setVisibility(View.VISIBLE);
				mImag_2.setImageBitmap(BitmapUitl.compressImage(bitmap));
				break;
			case 3:
				mImag_3.setVisibility(View.VISIBLE);
				mImag_3.setImageBitmap(BitmapUitl.compressImage(bitmap));
				break;
			case 4:
				mImag_4.setVisibility(View.VISIBLE);
				mImag_4.setImageBitmap(BitmapUitl.compressImage(bitmap));
				break;
			case 5:
				mImag_5.setVisibility(View.VISIBLE);
				mImag_5.setImageBitmap(BitmapUitl.compressImage(bitmap));
				// At the fifth photo the add button is hidden, so no further crop can be started
				// from this screen.
				mAddImageIB.setVisibility(View.GONE);
				break;

			// A count outside 1 to 5 fills no slot, but the photo is still converted and added to
			// the list below.
			default:
				break;
			}
			// This converts the bitmap as received, not the compressImage result shown in the
			// slot. It runs before recycle because the conversion needs the pixels, and the field
			// is then nulled.
			String imagString = Base64Utils.bitmapToString(mPhotoBitmap);
			mImageViewList.add(imagString);
			mPhotoBitmap.recycle();
			mPhotoBitmap = null;
		}
	};
}
