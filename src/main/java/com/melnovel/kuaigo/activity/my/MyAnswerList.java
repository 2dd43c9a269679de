/*
 * Lists the user's consultations, or the ones they answered as an expert when "isAnswer" is true,
 * in pages requested by offset mStart and size mLimit. Each network reply stores only that page in
 * mList and the server's total in mTotal, then posts a message to mHandler. The handler either
 * builds a new adapter or appends the page, advances mStart, and enables or disables pull-to-load
 * by comparing mStart with mTotal. mIsMore tells the handler which case a reply belongs to:
 * onRefresh clears it and resets mStart, and onLoadMore sets it. Tapping an item opens the topic
 * screen unless the item's status is pending payment.
 */
package com.melnovel.kuaigo.activity.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.activity.ExpertTopicActivity;
import com.melnovel.kuaigo.adapter.MyAnswerListAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AdvisoryInfo;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MyAnswerList extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    TextView mTitleTextView;
    ImageButton btn_back;
    private XListView mListView;
    private boolean mIsMore;
    private MyAnswerListAdapter mAdapter;
    private List<AdvisoryInfo> mList;
    private boolean mIsAnswer;
    private LoadingProgressDialog mLoadingProgressDialog;

    private int mTotal;
    /**
     * mStart is the offset of the next page to request and mLimit the page size; both are sent
     * with every request.
     */
    private int mStart = 0;
    private int mLimit = 10;

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_answer_list);

        // This flag picks both the title and the filter field (expertId or userId) used in each
        // request.
        mIsAnswer = this.getIntent().getBooleanExtra("isAnswer", false);
        mLoadingProgressDialog = new LoadingProgressDialog(this);
        mLoadingProgressDialog.show();
        initView();
        getAdvisoryList();
    }

    public void initView() {
        mTitleTextView = (TextView) this.findViewById(R.id.tv_header_title);
        if (mIsAnswer) {
            mTitleTextView.setText("我的回答");
        } else {
            mTitleTextView.setText("我的咨询");
        }
        mListView = (XListView) this.findViewById(R.id.lv_myanswer_list);

        btn_back = (ImageButton) this.findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
    }

    private void getAdvisoryList() {
        String url = "http://api.example/kuaigo/advisoryView_listAdvisoryViewInfo.app";
        CoreNetRequest request = new CoreNetRequest(url, getAdvisoryListRequestListener);

        request.setMothed("post");
        request.put("start", mStart);
        request.put("limit", mLimit);

        if (mIsAnswer) {
            request.put("expertId", AppParams.getInstance().getUser().getId());
        } else {
            request.put("userId", AppParams.getInstance().getUser().getId());
        }

        NetworkManager.getInstance().sendRequest(request, new TypeToken<List<AdvisoryInfo>>() {
        }.getType());
    }

    private OnRequestListener getAdvisoryListRequestListener = new OnRequestListener() {

        @Override
        public void onResult(Session session) {
            // The dialog is created in onCreate, so it is non-null here; it is closed before the
            // reply is examined.
            MyAnswerList.this.mLoadingProgressDialog.dismiss();

            if (CommonUtils.isReturnDataSuccess(session)) {
                // mList holds only the newest page, not the whole list; the adapter builds the
                // full list across pages.
                mList = (List<AdvisoryInfo>) session.getResponse().getData();
                mTotal = session.getResponse().getTotal();
                CommonUtils.log("mList.size() : " + (mList != null ? mList.size() : 0));
                CommonUtils.log("mTotal : " + mTotal);
                // A null page posts no message, so neither the adapter nor the paging state
                // changes. An empty page posts LOADING_END.
                if (mList != null) {
                    if (mList.size() > 0) {
                        if (mIsMore) {
                            mHandler.sendEmptyMessage(LOADING_MORE);
                        } else {
                            mHandler.sendEmptyMessage(LOADING_INIT);
                        }
                    } else {
                        mHandler.sendEmptyMessage(LOADING_END);
                    }
                }
            } else {
                CommonUtils.accessNetWorkFailtureTip(MyAnswerList.this, session, false);
                // On failure the footer's loading state is stopped so the user can pull again;
                // mStart is unchanged, so a retry asks for the same page.
                mListView.stopLoadMore();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        }
    }

    /**
     * Resetting mStart to 0 and mIsMore to false makes the reply take the LOADING_INIT path, which
     * replaces the adapter instead of appending to it.
     */
    @Override
    public void onRefresh() {
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(MyAnswerList.this);
        }
        mLoadingProgressDialog.show();
        mIsMore = false;
        mStart = 0;
        getAdvisoryList();
    }

    @Override
    public void onLoadMore() {
        // mStart is not changed here because the handler already advanced it after the previous
        // page, so it points at the next one.
        mIsMore = true;
        getAdvisoryList();
    }

    /**
     * 初始化加载
     **/
    private static final int LOADING_INIT = 1000;
    /**
     * 加载错误
     **/
    private static final int LOADING_ERROR = 1001;
    /**
     * 加载更多
     **/
    private static final int LOADING_MORE = 1002;
    /**
     * 下面没有数据了
     **/
    private static final int LOADING_END = 1003;

    /**
     * Created as a field on the main thread with the no-argument constructor, so messages are
     * handled on the main looper where the list views can be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOADING_INIT) {
                CommonUtils.log("-------------->LOADING_INIT<---------------");
                // The list listener, adapter and item clicks are set up only here, so load-more
                // works only after a first non-empty page.
                mListView.setXListViewListener(MyAnswerList.this);
                mListView.setPullLoadEnable(true);
                mListView.setPullRefreshEnable(false);
                mAdapter = new MyAnswerListAdapter(getApplicationContext(), mList, mIsAnswer);
                mListView.setAdapter(mAdapter);
                mListView.setOnItemClickListener(listviewOnItemClickListener);
                // Worked example with mLimit 10 and mTotal 23: the first page sets mStart to 10,
                // the second to 20 and the third to 30. At 30 >= 23 the check below disables and
                // hides load-more.
                mStart += mLimit;
                mListView.stopLoadMore();
            } else if (msg.what == LOADING_ERROR) {
                CommonUtils.log("-------------->LOADING_ERROR<---------------");
                mListView.setVisibility(View.GONE);
            } else if (msg.what == LOADING_MORE) {
                mAdapter.appendToList(mList);
                mStart += mLimit;
                mListView.stopLoadMore();
            } else if (msg.what == LOADING_END) {
                // A total of 0 means there are no records at all; otherwise an empty page means
                // the end of the list has been reached.
                if (mTotal == 0) {
                    UIUtils.showCommonToast(MyAnswerList.this, getResources().getString(R.string.xlistview_toast_empty));
                } else {
                    UIUtils.showCommonToast(MyAnswerList.this, getResources().getString(R.string.xlistview_toast_in_the_end));
                }
            }
            // This also closes the dialog shown by onRefresh, on every message type.
            if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                mLoadingProgressDialog.dismiss();
            }
            CommonUtils.log("mHandler-----> mStart" + mStart);
            CommonUtils.log("mHandler-----> mTotal" + mTotal);
            // This runs after every message, including LOADING_END. With no records, mStart 0 >=
            // mTotal 0 hides load-more.
            if (mStart >= mTotal) {
                mListView.setPullLoadEnable(false);
                mListView.stopAndHideLoadMore();
            } else {
                mListView.setPullLoadEnable(true);
            }
        };
    };

    // 列表监听
    private AdapterView.OnItemClickListener listviewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // XListView positions include header rows, so they are subtracted first; positions
            // outside the adapter range, such as the footer, are ignored.
            position = position - mListView.getHeaderViewsCount();// 取出item位置
            if (position >= 0 && position < mAdapter.getCount()) {
                AdvisoryInfo bean = mAdapter.getItem(position);
                if (bean != null) {
                    // Items with the status "待支付" are not opened.
                    if (bean.getStatus().equals("待支付")) {
                        return;
                    }
                    Intent intent = new Intent(MyAnswerList.this, ExpertTopicActivity.class);
                    intent.putExtra("advisoryInfo", bean);
                    // The list mode is passed on, so the topic screen knows whether it was opened
                    // from the answered list or the consultation list.
                    intent.putExtra("isExpert", mIsAnswer);
                    startActivity(intent);
                }
                CommonUtils.log("mAdapter.getItem(" + position + ").getTeacherName():" + mAdapter.getItem(position).getExpertName());
            }
        }
    };
}
