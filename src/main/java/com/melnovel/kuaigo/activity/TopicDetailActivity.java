/*
 * Shows one question topic passed in through the launching intent, lists its replies page by page,
 * and lets the user post a reply or recommend or accept an existing one. Each list request goes
 * out through the network manager; its listener stores the page and total, then posts a message to
 * the handler, which binds or appends the page, advances the paging offset and decides whether
 * more can be loaded. Posting, recommending and accepting all end in refreshData on success, which
 * resets paging and reloads from the first page. The loading dialog is shared by all requests and
 * is dismissed by their callbacks or the handler.
 */
package com.melnovel.kuaigo.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.TopicReplyListAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.listener.OnListViewBtnClickListener;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.TopicReplyViewInfo;
import com.melnovel.kuaigo.pojo.TopicViewInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.DateUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.CustomDialog;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class TopicDetailActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private TopicViewInfo mTopicInfo;
	private TextView mRequesterTV,mTimeTV, mTopicMessageTV, mTopicTitleTV,mAnswerNumTV;
	private CheckBox mFollowCB;
	private View mAnswerView;

	private XListView mListView;
	/**
	 * Offset of the next page to request; it is advanced by mLimit only in the handler after a
	 * page is shown, and reset to 0 by refreshData.
	 */
	private int mStart = 0;
	private int mLimit = 10;
	/**
	 * Tells the list callback whether the next non-empty page is appended (load more) or replaces
	 * the list with a new adapter (first load or refresh).
	 */
	private boolean mIsMore;
	private LoadingProgressDialog mLoadingProgressDialog;
	private TopicReplyListAdapter mAdapter;
	/**
	 * Holds only the most recently received page, not all loaded replies; the adapter keeps the
	 * accumulated list.
	 */
	private List<TopicReplyViewInfo> mList;
	private TextView mTitleTextView;
	private EditText et_response_ticket;
	/**
	 * Total reply count reported by the server, compared against mStart to decide whether the
	 * load-more footer stays enabled.
	 */
	private int mTotal;

	/**
	 * 更新UI
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// A first load or refresh builds a fresh adapter from the page, so any previously
			// appended replies are dropped rather than merged.
			if (msg.what == Constant.LOADING_INIT) {
				CommonUtils.log("-------------->LOADING_INIT<---------------");
				mListView.setXListViewListener(TopicDetailActivity.this);
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(false);
				mAdapter = new TopicReplyListAdapter(TopicDetailActivity.this, mList, mTopicInfo);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(listviewOnItemClickListener);
				mAdapter.setOnListViewBtnClickListener(mOnListViewBtnClickListener);
				mStart = mStart + mLimit;
				mListView.stopLoadMore();

			} else if (msg.what == Constant.LOADING_ERROR) {
				CommonUtils.log("-------------->LOADING_ERROR<---------------");
				mListView.setVisibility(View.GONE);
			} else if (msg.what == Constant.LOADING_MORE) {
				mAdapter.appendToList(mList);
				mStart = mStart + mLimit;
				mListView.stopLoadMore();

			}else if (msg.what == Constant.LOADING_FINISH) {
				if (mTotal == 0) {
					UIUtils.showCommonToast(TopicDetailActivity.this, getResources().getString(R.string.xlistview_toast_empty));
				} else {
					UIUtils.showCommonToast(TopicDetailActivity.this, getResources().getString(R.string.xlistview_toast_in_the_end));
				}
			}
			
			if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
				mLoadingProgressDialog.dismiss();
			}

			CommonUtils.log("mHandler-----> mStart"+ mStart);
			CommonUtils.log("mHandler-----> mTotal"+ mTotal);
			
			// 如果没有更多数据了,则隐藏Footerview
			if (mStart >= mTotal) {
				mListView.setPullLoadEnable(false);
				mListView.stopAndHideLoadMore();
			} else {
				mListView.setPullLoadEnable(true);
			}

		};
	};
	
	@SuppressLint("InflateParams")	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topick_detail);
		initView();
		// The topic extra is required for everything else; without it no dialog is created, no
		// list is loaded and the header fields stay as laid out.
		mTopicInfo = (TopicViewInfo) getIntent().getSerializableExtra("topic");
		if (mTopicInfo != null) {
			mLoadingProgressDialog = new LoadingProgressDialog(this);
			mLoadingProgressDialog.setCanceledOnTouchOutside(false);
			mLoadingProgressDialog.show();

			CommonUtils.log("TeacherDetailActivity ------ > "+ mTopicInfo.getMessageContent());
			getTopicAnswerList();
			initData();
		}
	}

	private void initView() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
		mTitleTextView.setText("问答");
		mFollowCB = (CheckBox) findViewById(R.id.cb_topic_follow);
		mFollowCB.setOnCheckedChangeListener(mCheckedChangeListener);
		mTimeTV = (TextView) findViewById(R.id.tv_topic_time);
		mAnswerNumTV = (TextView) findViewById(R.id.tv_topic_answer_num);
		mRequesterTV = (TextView) findViewById(R.id.tv_topic_requester);
		mTopicMessageTV = (TextView) findViewById(R.id.tv_topic_message);
		mTopicTitleTV = (TextView) findViewById(R.id.tv_topic_title);
		mAnswerView =  findViewById(R.id.lv_input_msg);
		mListView =  (XListView) findViewById(R.id.lv_answer);
		et_response_ticket = (EditText)findViewById(R.id.et_response_ticket);
		findViewById(R.id.ib_send_ticket).setOnClickListener(this);
	}

	private void initData() {
		mTimeTV.setText(DateUtils.simpleDateFormat2(mTopicInfo.getPostTime()));
		mRequesterTV.setText(mTopicInfo.getUsername() + "的问题");
		mTopicMessageTV.setText(mTopicInfo.getMessageContent());
		mTopicTitleTV.setText(mTopicInfo.getMessageTitle());
		CommonUtils.log("AppParams.getInstance().getUser().getId() : "+AppParams.getInstance().getUser().getId());
		CommonUtils.log("mTopicInfo.getPosterId() : "+mTopicInfo.getPosterId());
		
		
		mAnswerView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Posts the typed text as a new reply to the current topic; the loading dialog shown by
	 * onClick stays up through refreshData on success and is dismissed here only on failure.
	 */
	private void replayTopicList(String body) {
		CoreNetRequest request = new CoreNetRequest("http://www.service-host.example/kuaigo/topicReply_saveTopicReplyInfo.app", new OnRequestListener() {
			@Override
			public void onResult(Session session) {
				if (CommonUtils.isReturnDataSuccess(session)) {
					et_response_ticket.setText("");
					refreshData();
				} else {
					mLoadingProgressDialog.dismiss();
					CommonUtils.accessNetWorkFailtureTip(TopicDetailActivity.this, session, false);
				}

			}
		});
		request.setMothed("post");
		request.put("topicId", mTopicInfo.getId());
		request.put("replyContent",body);
		NetworkManager.getInstance().sendRequest(request, new TypeToken<List<TopicReplyViewInfo>>(){}.getType());
	}

	/**
	 * Requests one page of replies using the current mStart and mLimit; the response is handled by
	 * getExpertListRequestListener.
	 */
	private void getTopicAnswerList() {
		CoreNetRequest request = new CoreNetRequest("http://www.service-host.example/kuaigo/topicReplyView_listTopicReplyViewInfo.app", getExpertListRequestListener);
		request.setMothed("post");
		request.put("topicId", mTopicInfo.getId());
		request.put("start", mStart);
		request.put("limit", mLimit);
		NetworkManager.getInstance().sendRequest(request,new TypeToken<List<TopicReplyViewInfo>>() {}.getType());

	}

	/** 列表 */
	private OnRequestListener getExpertListRequestListener = new OnRequestListener() {
		@Override
		public void onResult(Session session) {
			mLoadingProgressDialog.dismiss();
			if (CommonUtils.isReturnDataSuccess(session)) {
				mList  = (List<TopicReplyViewInfo>) session.getResponse().getData();
				mTotal  = session.getResponse().getTotal();
				mAnswerNumTV.setText(mTotal+"人回答");
				// A null list sends no message, leaving paging state and the footer unchanged.
				if (mList != null) {
					if (mList.size() > 0) {
						if (mIsMore) {
							mHandler.sendEmptyMessage(Constant.LOADING_MORE);
						} else {
							mHandler.sendEmptyMessage(Constant.LOADING_INIT);
						}
					} else {
						mHandler.sendEmptyMessage(Constant.LOADING_FINISH);
					}
				}
			} else {
				CommonUtils.accessNetWorkFailtureTip(TopicDetailActivity.this, session, false);
				// On failure the load-more footer is stopped here directly, because the handler
				// never runs for this response.
				mListView.stopLoadMore();
			}
		}
	};
	private OnListViewBtnClickListener mOnListViewBtnClickListener = new OnListViewBtnClickListener() {
		@Override
		public void onClick(View view, int position, Object data) {
			TopicReplyViewInfo replyInfo = mAdapter.getItem(position);
			if (replyInfo != null) {
				CommonUtils.log("click : "+replyInfo.getReplyContent());
				switch (view.getId()) {
				case R.id.btn_recommend:
					CommonUtils.log("btn_recommend");
					showDeleteDialog("确定推荐此回答?", true, replyInfo);
					break;
				case R.id.btn_take:
					CommonUtils.log("btn_take");
					showDeleteDialog("确定采纳此回答？", false, replyInfo);
					break;
				default:
					break;
				}
			}
			
		}
	};
	private AdapterView.OnItemClickListener listviewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position - mListView.getHeaderViewsCount() >= 0) {
				mAdapter.getCount();
			}
		}
	};

	/**
	 * Marks a reply as recommended by the current user, sending the reply id, the user id and a
	 * true flag to the same save endpoint used for new replies.
	 */
	private void recommendTopic(TopicReplyViewInfo replyInfo){
		CoreNetRequest request = new CoreNetRequest("http://www.service-host.example/kuaigo/topicReply_saveTopicReplyInfo.app", new OnRequestListener() {
			@Override
			public void onResult(Session session) {
				mLoadingProgressDialog.dismiss();
				if (CommonUtils.isReturnDataSuccess(session)) {
					UIUtils.showCommonShortToast(TopicDetailActivity.this, "推荐成功!");
					refreshData();
				} else {
					CommonUtils.accessNetWorkFailtureTip(TopicDetailActivity.this, session, false);
				}

			}
		});
		request.setMothed("post");
		request.put("id", replyInfo.getId());
		request.put("recommander",AppParams.getInstance().getUser().getId());
		request.put("isRecommand",true);
		NetworkManager.getInstance().sendRequest(request, new TypeToken<List<TopicReplyViewInfo>>(){}.getType());
		
	};
	
	/**
	 * Marks a reply as accepted by sending its id with a true flag to the shared save endpoint; on
	 * success the list is reloaded from the start.
	 */
	private void tackTopic(TopicReplyViewInfo replyInfo){
		CoreNetRequest request = new CoreNetRequest("http://www.service-host.example/kuaigo/topicReply_saveTopicReplyInfo.app", new OnRequestListener() {
			@Override
			public void onResult(Session session) {
				mLoadingProgressDialog.dismiss();
				if (CommonUtils.isReturnDataSuccess(session)) {
					UIUtils.showCommonShortToast(TopicDetailActivity.this, "采纳成功!");
					refreshData();
				} else {
					CommonUtils.accessNetWorkFailtureTip(TopicDetailActivity.this, session, false);
				}

			}
		});
		request.setMothed("post");
		request.put("id", replyInfo.getId());
		request.put("isAccepted",true);
		NetworkManager.getInstance().sendRequest(request, new TypeToken<List<TopicReplyViewInfo>>(){}.getType());
		
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_send_ticket:
			// An empty message is rejected with a toast before any dialog or request is started.
			if (TextUtils.isEmpty(et_response_ticket.getText().toString())) {
				UIUtils.showCommonShortToast(this, "请输入消息!");
				return;
			}
			// The dialog is created lazily here because it only exists already when onCreate found
			// a topic.
			if (mLoadingProgressDialog == null) {
				mLoadingProgressDialog = new LoadingProgressDialog(this);
			}
			mLoadingProgressDialog.show();
			replayTopicList(et_response_ticket.getText().toString());
			UIUtils.hideSoftInputMethod(this, et_response_ticket, false);
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Resets paging to the first page and clears mIsMore, so the next response replaces the list
	 * through LOADING_INIT; the dialog is only shown if it is not already visible.
	 */
	public void refreshData() {
		if (mLoadingProgressDialog == null) {
			mLoadingProgressDialog = new LoadingProgressDialog(this);
		}
		if (!mLoadingProgressDialog.isShowing()) {
			mLoadingProgressDialog.show();
		}
		mIsMore = false;
		mStart = 0;
		getTopicAnswerList();
	}

	@Override
	public void onLoadMore() {
		mIsMore = true;
		getTopicAnswerList();
	}

	private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			CommonUtils.log("isChecked : "+isChecked);
		}
	};
	/**
	 * 显示对话框
	 */
	private void showDeleteDialog(String itemName, final boolean isRecommand,
			final TopicReplyViewInfo replyInfo) {
		try {

			CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
			mBuilder.setTitle("提示");
			mBuilder.setMessage(itemName);
			mBuilder.setPositiveButton(R.drawable.green_btn, "确定",
					new DialogInterface.OnClickListener() {
						// The loading dialog is shown before the request is sent and stays up
						// until the request's callback dismisses it.
						public void onClick(DialogInterface dialog, int which) {
							if (mLoadingProgressDialog != null) {
								mLoadingProgressDialog.show();
							}
							if (isRecommand) {
								recommendTopic(replyInfo);
							} else {
								tackTopic(replyInfo);
							}
							if (mLoadingProgressDialog != null && !mLoadingProgressDialog.isShowing()) {
								mLoadingProgressDialog.show();
							}
							dialog.dismiss();

						}
					});

			mBuilder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			CustomDialog mNoticeDialog = mBuilder.create();
			mNoticeDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}

	}

}
