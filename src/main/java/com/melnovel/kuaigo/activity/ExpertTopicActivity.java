/*
 * Shows one expert consultation thread and lets the user reply to it. The screen opens with either
 * an expert or an existing consultation. With an expert, it first looks up the user's latest
 * consultation with that expert; it then loads the thread's messages into a bottom-anchored list.
 * The shared mAdvisoryInfo field drives everything: initData draws its header and decides whether
 * the input bar and close button appear, the detail, reply and close requests read its id, and the
 * send button chooses between replying to it and creating it. When the user is an expert and the
 * status is open, they can close the consultation after confirming in a dialog.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.ExpertTopicListAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.imageloader.ImageLoaderUtil;
import com.melnovel.kuaigo.manager.PhotoImageManager;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AdvisoryDetailViewInfo;
import com.melnovel.kuaigo.pojo.AdvisoryInfo;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.ExpertInfo;
import com.melnovel.kuaigo.util.Base64Utils;
import com.melnovel.kuaigo.util.BitmapUitl;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.DateUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.CustomDialog;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.List;

/**
 * 专家咨询详情
 */
public class ExpertTopicActivity extends BaseActivity  implements View.OnClickListener {
	/**
	 * The consultation on screen. It is replaced by network results in getListAdvisory and
	 * sendMessageFirst. It must be non-null before getListAdvisoryDetail or finishAdvisory runs,
	 * because both read its id.
	 */
	private AdvisoryInfo mAdvisoryInfo;
	private ExpertInfo mExpertInfo;
	private ListView mListView;
	private EditText mResponseTicketET;
	private TextView mTitleTextView;
	private ExpertTopicListAdapter mAdapter;
	private List<AdvisoryDetailViewInfo> mTicketList;
	private LoadingProgressDialog mLoadingProgressDialog;
	public boolean isShowFullImage;
	private View lv_input_msg;
	private Button register_btn;
	private ImageButton mAddImgBtn;
	/**
	 * Comes from the "isExpert" extra, defaulting to false. It chooses whose portrait and name the
	 * header shows and whether the close button can appear.
	 */
	private boolean isExpert;
	private TextView tv_topic_time;
	private TextView tv_topic_user;
	private TextView tv_topic_state;
	private ImageView iv_expert_icon;
	private PhotoImageManager mPhotoImageManager;

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_topic);
		setOnCropImageListener(mOnCropImageListener);
		mExpertInfo = (ExpertInfo) this.getIntent().getSerializableExtra("expert");
		mAdvisoryInfo = (AdvisoryInfo) this.getIntent().getSerializableExtra("advisoryInfo");
		isExpert = this.getIntent().getBooleanExtra("isExpert", false);
		mLoadingProgressDialog = new LoadingProgressDialog(this);
		mLoadingProgressDialog.setCanceledOnTouchOutside(false);
		initView();
		// The expert extra wins even if an advisoryInfo extra is also present. In that branch the
		// header stays blank until getListAdvisory's result arrives, and the loading dialog is
		// shown up front only in the second branch.
		if(mExpertInfo!=null){
			getListAdvisory(AppParams.getInstance().getUser().getId(), mExpertInfo.getUserId());
		}else if(mAdvisoryInfo!=null){
			mLoadingProgressDialog.show();
			initData();
			getListAdvisoryDetail();
		}
	}

	private void initView() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ib_send_ticket).setOnClickListener(this);
		iv_expert_icon = (ImageView) findViewById(R.id.iv_expert_icon);
		mTitleTextView = ((TextView) findViewById(R.id.tv_header_title));
		tv_topic_user = (TextView) findViewById(R.id.tv_topic_user);
		tv_topic_time = (TextView) findViewById(R.id.tv_topic_time);
		tv_topic_state = (TextView) findViewById(R.id.tv_topic_state);
		mTitleTextView.setText("专家咨询");
		mListView = (ListView) findViewById(R.id.lv_ticket_content);
		mResponseTicketET = (EditText) findViewById(R.id.et_response_ticket);
		register_btn = (Button) findViewById(R.id.register_btn);
		lv_input_msg = findViewById(R.id.lv_input_msg);
	}

	private void initData() {
		if (mAdvisoryInfo != null) {
			tv_topic_state.setText(mAdvisoryInfo.getStatus());
			tv_topic_time.setText("时间:" + DateUtils.simpleDateFormat(mAdvisoryInfo.getDateAdded()));
			ImageLoader imageLoader = ImageLoader.getInstance();
			// The portrait is always the other party's: an expert sees the asker's, anyone else
			// sees the expert's.
			String urlStr = isExpert ? mAdvisoryInfo.getAccountantHeadPortrait()
					: mAdvisoryInfo.getExpertHeadPortrait();
			imageLoader.displayImage(urlStr, iv_expert_icon,
					ImageLoaderUtil.getInstants().getDisplayImageOptions(false, R.drawable.user_touxiang),
					ImageLoaderUtil.getAnimateFirstDisplayListener());
			if (isExpert) {
				tv_topic_user.setText("提问人：" + mAdvisoryInfo.getAccountantName());
			} else {
				tv_topic_user.setText("专家：" + mAdvisoryInfo.getExpertName());
			}
			// The close button appears only for an expert and only while the status is one
			// canReply accepts.
			if(isExpert){
				if (canReply(mAdvisoryInfo.getStatus())) {
					register_btn.setVisibility(View.VISIBLE);
					register_btn.setOnClickListener(this);
					register_btn.setText("关闭");
				}else{
					register_btn.setVisibility(View.GONE);	
				}
			}else{
				register_btn.setVisibility(View.GONE);
			}
			// For example, once the status becomes one outside the canReply set, the input bar is
			// hidden.
			if (canReply(mAdvisoryInfo.getStatus())) {
				lv_input_msg.setVisibility(View.VISIBLE);
			} else {
				lv_input_msg.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Posts userId and expertId and keeps only the first consultation returned.
	 */
	private void getListAdvisory(int userId, int expertId) {
		CoreNetRequest request = new CoreNetRequest("http://www.service-host.example/app/advisoryView_listAdvisoryViewInfo.app",
				new OnRequestListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResult(Session session) {
						if (CommonUtils.isReturnDataSuccess(session)) {
							List<AdvisoryInfo> list = (List<AdvisoryInfo>) session.getResponse().getData();
							if (list != null && list.size() > 0) {
								mAdvisoryInfo = list.get(0);
								// If that consultation still takes replies, its messages are
								// loaded. Otherwise it becomes a local draft with a null id and
								// status "待咨询", so the next send creates a new consultation
								// instead of replying to the finished one.
								if (canReply(mAdvisoryInfo.getStatus())) {
									getListAdvisoryDetail();
								} else {
									mAdvisoryInfo.setId(null);
									mAdvisoryInfo.setStatus("待咨询");
									mAdvisoryInfo.setDateAdded(DateUtils.getCurrentDateTime_2());
								}
							} else {
								// With no earlier consultation, a local placeholder is built from
								// the expert's name and portrait. Its null id routes the first
								// send through sendMessageFirst.
								mAdvisoryInfo = new AdvisoryInfo();
								mAdvisoryInfo.setExpertName(mExpertInfo.getExpertName());
								mAdvisoryInfo.setExpertHeadPortrait(mExpertInfo.getHeadPortrait());
								mAdvisoryInfo.setId(null);
								mAdvisoryInfo.setStatus("待咨询");
								mAdvisoryInfo.setDateAdded(DateUtils.getCurrentDateTime_2());
							}
							// Runs on every success path, so the header and input bar match
							// whichever record was chosen.
							initData();
						} else {
							CommonUtils.accessNetWorkFailtureTip(ExpertTopicActivity.this,
									session, false);
						}
					}
				});
		request.setMothed("post");
		request.put("userId", userId);
		request.put("expertId", expertId);
		NetworkManager.getInstance().sendRequest(request, new TypeToken<List<AdvisoryInfo>>(){}.getType());
	}

	/**
	 * On success, clears the input and reloads the thread. sendRequestListener then dismisses the
	 * loading dialog, so this callback dismisses it only on failure.
	 */
	private void sendMessage(String answerContent, int advisoryId) {
		CoreNetRequest request = new CoreNetRequest("http://www.service-host.example/app/advisoryDetail_replyAdvisoryDetail.app",
				new OnRequestListener() {
					@Override
					public void onResult(Session session) {
						if (CommonUtils.isReturnDataSuccess(session)) {
							mResponseTicketET.setText("");
							getListAdvisoryDetail();
						} else {
							CommonUtils.accessNetWorkFailtureTip(ExpertTopicActivity.this,
									session, false);
							mLoadingProgressDialog.dismiss();
						}
					}
				});
		request.setMothed("post");
		request.put("answerContent", answerContent);
		request.put("advisoryId", advisoryId);
		NetworkManager.getInstance().sendRequest(request, new TypeToken<String>(){}.getType());
	}

	/**
	 * Creates the consultation, stores the returned record, then posts the same text as a reply to
	 * the new id. One tap therefore sends two requests in sequence. questionContent is final
	 * because the callback reuses it.
	 */
	private void sendMessageFirst(final String questionContent, int expertId, int userId) {
		CoreNetRequest request = new CoreNetRequest("http://www.service-host.example/app/advisory_firstAskAdvisory.app",
				new OnRequestListener() {
					@Override
					public void onResult(Session session) {
						if (CommonUtils.isReturnDataSuccess(session)) {
							mAdvisoryInfo = (AdvisoryInfo) session.getResponse().getData();
							if (mAdvisoryInfo != null) {
								sendMessage(questionContent, mAdvisoryInfo.getId());
								tv_topic_state.setText(mAdvisoryInfo.getStatus());
							}
						} else {
							CommonUtils.accessNetWorkFailtureTip(ExpertTopicActivity.this,
									session, false);
							mLoadingProgressDialog.dismiss();
						}
					}
				});
		request.setMothed("post");
		request.put("questionContent", questionContent);
		request.put("expertId", expertId);
		request.put("userId", userId);
		NetworkManager.getInstance().sendRequest(request, new TypeToken<AdvisoryInfo>(){}.getType());
	}

	
	//关闭咨询
	private void finishAdvisory() {
		// Sends the current consultation id. On success it shows a toast and finishes the
		// activity; the loading dialog is dismissed in both outcomes.
		CoreNetRequest request = new CoreNetRequest("http://www.service-host.example/app/advisory_finishAdvisory.app",
				new OnRequestListener() {
					@Override
					public void onResult(Session session) {
						if (CommonUtils.isReturnDataSuccess(session)) {
							UIUtils.showCommonShortToast(ExpertTopicActivity.this, "咨询已关闭!");
							finish();
						} else {
							CommonUtils.accessNetWorkFailtureTip(ExpertTopicActivity.this,session, false);
						}
						mLoadingProgressDialog.dismiss();
					}
				});
		request.setMothed("post");
		request.put("id", mAdvisoryInfo.getId());
		NetworkManager.getInstance().sendRequest(request, new TypeToken<List<AdvisoryDetailViewInfo>>(){}.getType());
	}

	/**
	 * Needs a non-null mAdvisoryInfo; the result goes to sendRequestListener.
	 */
	private void getListAdvisoryDetail() {
		CoreNetRequest request = new CoreNetRequest("http://www.service-host.example/app/advisoryDetailView_listAdvisoryDetailViewInfo.app",
				sendRequestListener);
		request.setMothed("post");
		request.put("advisoryId", mAdvisoryInfo.getId());
		NetworkManager.getInstance().sendRequest(request, new TypeToken<List<AdvisoryDetailViewInfo>>(){}.getType());
	}

	/**
	 * Handles every thread load. A new adapter is built for each non-empty result. An empty result
	 * leaves the previous list untouched. The dialog is dismissed last, whatever the outcome.
	 */
	private OnRequestListener sendRequestListener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			if (CommonUtils.isReturnDataSuccess(session)) {
				@SuppressWarnings("unchecked")
				List<AdvisoryDetailViewInfo> mList = (List<AdvisoryDetailViewInfo>) session
						.getResponse().getData();
				if (mList != null && mList.size() > 0) {
					mTicketList = mList;
					mAdapter = new ExpertTopicListAdapter(ExpertTopicActivity.this, mTicketList);
					mListView.setStackFromBottom(true);
					mListView.setAdapter(mAdapter);
					mListView.setOnItemClickListener(mOnItemClickListener);
					// Pauses image loading in the adapter's loader while the list scrolls or
					// flings.
					mListView.setOnScrollListener(new PauseOnScrollListener(
							mAdapter.imageLoader, true, true));
				}
			} else {
				CommonUtils.accessNetWorkFailtureTip(ExpertTopicActivity.this, session, false);
			}
			if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}
		}
	};

	/**
	 * Only logs the tapped position.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mAdapter.getItem(position);
			CommonUtils.log("position : " + position);
		}
	};

	/**
	 * Holds the latest cropped bitmap so it can be recycled when the next one arrives.
	 */
	private Bitmap mPhotoBitmap = null;
	/**
	 * Registered with the base class in onCreate to receive cropped images. It shows a compressed
	 * copy, logs the Base64 form and shows the loading dialog.
	 */
	private OnCropImageListener mOnCropImageListener = new OnCropImageListener() {

		@Override
		public void getCropBitmap(final Bitmap bitmap, String path, String fileName) {
			recycleImageView(mAddImgBtn, mPhotoBitmap);
			mPhotoBitmap = bitmap;
			mAddImgBtn.setVisibility(View.VISIBLE);
			mAddImgBtn.setImageBitmap(BitmapUitl.compressImage(bitmap));
			String phoneuri = Base64Utils.bitmapToString(mPhotoBitmap);
			CommonUtils.log("Base64Utils.bitmapToString(mPhotoBitmap) : " + phoneuri);
			if (mLoadingProgressDialog == null) {
				mLoadingProgressDialog = new LoadingProgressDialog(ExpertTopicActivity.this);
			}
			mLoadingProgressDialog.show();
			recycleImageView(mAddImgBtn, mPhotoBitmap);
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Empty input is ignored before the keyboard is hidden or any dialog is shown.
		case R.id.ib_send_ticket:
			if (TextUtils.isEmpty(mResponseTicketET.getText().toString())) {
				return;
			}
			UIUtils.hideSoftInputMethod(ExpertTopicActivity.this, mResponseTicketET, false);
			if (mLoadingProgressDialog == null) {
				mLoadingProgressDialog = new LoadingProgressDialog(ExpertTopicActivity.this);
			}
			mLoadingProgressDialog.show();
			//没有数据默认的一条
			if ((mAdvisoryInfo != null && (mAdvisoryInfo == null || mAdvisoryInfo.getReplyCount() != 0))
					&& (mAdvisoryInfo != null && (mAdvisoryInfo == null || mAdvisoryInfo.getId() != null))) {
				// Reached only when the consultation exists, its reply count is not zero and its
				// id is not null. The text is then posted as a reply.
				sendMessage(mResponseTicketET.getText().toString(), mAdvisoryInfo.getId());
			} else {
				// Otherwise there is no consultation, no reply yet or no id, so the consultation
				// is created first. The expert id comes from the expert extra when present, or
				// else from the consultation.
				int expertId;
				if (mExpertInfo != null) {
					expertId = mExpertInfo.getUserId();
				} else {
					expertId = mAdvisoryInfo.getExpertId();
				}
				sendMessageFirst(mResponseTicketET.getText().toString(), expertId,
						AppParams.getInstance().getUser().getId());
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.register_btn:
			// 点击关闭
			try {
				// Asks for confirmation. Choosing "关闭" shows the loading dialog and calls
				// finishAdvisory; choosing "取消" only dismisses the dialog.
				final CustomDialog.Builder mBuilder = new CustomDialog.Builder(
						ExpertTopicActivity.this);
				mBuilder.setTitle("提示");
				mBuilder.setMessage("确认关闭吗?");
				mBuilder.setPositiveButton(R.drawable.orange_btn, "关闭",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (mLoadingProgressDialog != null) {
									mLoadingProgressDialog.show();
								}
								finishAdvisory();
								dialog.dismiss();
							}
						});
				mBuilder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				CustomDialog mNoticeDialog = mBuilder.create();
				mNoticeDialog.show();
			} catch (WindowManager.BadTokenException e1) {
				e1.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Acts only when a photo manager exists and is showing a full-screen image; it then clears the
	 * public flag.
	 */
	public void closeFullImage() {
		if (mPhotoImageManager != null && mPhotoImageManager.isShowFullImage()) {
			mPhotoImageManager.closeFullScreenImage();
			isShowFullImage = false;
		}
	}

	/**
	 * Frees the bitmap unless it is null or already recycled, and always clears the view so it
	 * does not draw a freed bitmap.
	 */
	private void recycleImageView(ImageView imageView, Bitmap bitmap) {
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		imageView.setImageBitmap(null);
	}

	/**
	 * Exact string match against the five open statuses. For example, "已支付" returns true and any
	 * other string returns false. A null status throws NullPointerException.
	 */
	private boolean canReply(String status) {
		return status.equals("已支付") || status.equals("咨询中") || status.equals("待咨询")
				|| status.equals("追加提问") || status.equals("已回复");
	}

}
