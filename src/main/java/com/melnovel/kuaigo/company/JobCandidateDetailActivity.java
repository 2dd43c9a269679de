/*
 * Lists the candidates who applied for one job, whose details arrive as the "jobViewInfo"
 * Serializable extra. Startup shows a loading dialog and posts a page request of mLimit rows from
 * offset mStart. The request listener stores the returned page and total, then sends a message to
 * mHandler. The handler either builds the adapter for the first page or appends a later page,
 * advances mStart, and turns pull-to-load on or off by comparing mStart with mTotal. Tapping a row
 * opens AccountIDetailsActivity with that candidate and the flag "candidate".
 */
package com.melnovel.kuaigo.company;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.BaseViewHolder;
import com.melnovel.kuaigo.adapter.CommonAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.listener.OnListViewBtnClickListener;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.JobViewDetailInfo;
import com.melnovel.kuaigo.pojo.JobViewInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 我的候选人（职位下所有应聘该职位的会计）
 *
 */
public class JobCandidateDetailActivity extends BaseActivity implements
        XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private JobCandidateDetailActivity mContext;
    private XListView mListView;
    private TextView mTitleTextView;
    private JobviewAdapter mAdapter;
    /**
     * Offset of the next page to request; it grows by mLimit after each non-empty page and stays
     * put after a failure or an empty page.
     */
    private int mStart = 0;
    /**
     * Holds only the most recently received page, not every row shown so far; the adapter keeps
     * the accumulated rows.
     */
    private List<JobViewDetailInfo> mJobCandidateDetailList;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Stays false until the first load-more and is never reset, so every later non-empty result is
     * appended rather than replacing the list.
     */
    private boolean mIsMore;
    /**
     * Total row count reported by the server, overwritten by each successful response and compared
     * against mStart to decide whether more pages exist.
     */
    private int mTotal;
    private int mLimit = 10;
    private JobViewInfo mJobViewInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_candidate_detail);
        // If the extra is absent, no request is sent at all.
        mJobViewInfo = (JobViewInfo) getIntent().getSerializableExtra("jobViewInfo");
        initView();
        if (mJobViewInfo != null)
            getJobCandidateList(mJobViewInfo.getId() + "");

    }

    private void initView() {
        mContext = this;
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
        mTitleTextView.setText("我的候选人-会计");

        mListView = (XListView) findViewById(R.id.lv_job_candidate_detail);
        mListView.setOnItemClickListener(this);

        // The dialog is shown before the first request and is dismissed in the listener whatever
        // the outcome.
        mLoadingProgressDialog = new LoadingProgressDialog(this);
        mLoadingProgressDialog
                .setCanceledOnTouchOutside(false);
        mLoadingProgressDialog
                .show();
    }

    private void getJobCandidateList(String jobId) {
        String path = "http://www.jobsite.example/app/jobCandidateView_listJobCandidateViewInfo.app";

        CoreNetRequest request = new CoreNetRequest(path, getJobCandidateListener);
        request.setMothed("post");
        request.put("start", mStart);
        request.put("limit", mLimit);
        request.put("jobId", jobId);

        // The Gson TypeToken tells the network layer to deserialize the response data as a List of
        // JobViewDetailInfo, which the listener later casts back.
        NetworkManager.getInstance().sendRequest(
                request,
                new TypeToken<List<JobViewDetailInfo>>() {
                }.getType());
    }

    private OnRequestListener getJobCandidateListener = new OnRequestListener() {

        @Override
        public void onResult(Session session) {
            // Dismissed before the success check so a failed request does not leave the dialog on
            // screen.
            mLoadingProgressDialog.dismiss();
            if (CommonUtils.isReturnDataSuccess(session)) {
                mJobCandidateDetailList = (List<JobViewDetailInfo>) session
                        .getResponse().getData();
                mTotal = session.getResponse().getTotal();
                // A null list sends no message, so the handler's paging check does not run for
                // that response.
                if (mJobCandidateDetailList != null) {
                    if (mJobCandidateDetailList.size() > 0) {
                        if (mIsMore) {
                            mHandler.sendEmptyMessage(Constant.LOADING_MORE);
                        } else {
                            mHandler.sendEmptyMessage(Constant.LOADING_INIT);
                        }
                    } else {
                        // An empty page is reported as LOADING_FINISH, and the handler uses mTotal
                        // to choose between the empty-list and end-of-list toasts.
                        mHandler.sendEmptyMessage(Constant.LOADING_FINISH);
                    }
                }
            } else {
                CommonUtils.accessNetWorkFailtureTip(mContext, session, false);
                // mStart is not advanced on failure, so the next load-more retries the same
                // offset.
                mListView.stopLoadMore();
            }
        }
    };

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        mIsMore = true;
        if (mJobViewInfo != null) {
            getJobCandidateList(mJobViewInfo.getId() + "");
        }
    }

    // 1000: first page loaded, 1001: load error, 1002: next page loaded, 1003: no more data
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Constant.LOADING_INIT) {
                CommonUtils.log("-------------->LOADING_INIT<---------------");
                // The load-more listener is attached only after the first page arrives, so
                // onLoadMore cannot fire before the adapter exists.
                mListView.setXListViewListener(mContext);
                mListView.setPullLoadEnable(true);
                mListView.setPullRefreshEnable(false);
                mAdapter = new JobviewAdapter(mContext,
                        mJobCandidateDetailList, R.layout.item_two_line);
                mListView.setAdapter(mAdapter);
                // With mLimit 10, the first page moves mStart from 0 to 10.
                mStart += mLimit;
                mListView.stopLoadMore();
            } else if (msg.what == Constant.LOADING_ERROR) {
                CommonUtils.log("-------------->LOADING_ERROR<---------------");
                mListView.setVisibility(View.GONE);
            } else if (msg.what == Constant.LOADING_MORE) {
                // Adds just the newest page to the rows the adapter already holds.
                mAdapter.appendToList(mJobCandidateDetailList);
                mStart += mLimit;
                mListView.stopLoadMore();
            } else if (msg.what == Constant.LOADING_FINISH) {
                if (mTotal == 0) {
                    UIUtils.showCommonToast(mContext,
                            getResources().getString(R.string.xlistview_toast_empty));
                } else {
                    UIUtils.showCommonToast(mContext,
                            getResources().getString(R.string.xlistview_toast_in_the_end));
                }
            }
            if (mLoadingProgressDialog != null
                    && mLoadingProgressDialog.isShowing()) {
                mLoadingProgressDialog.dismiss();
            }
            // Runs after every message, including LOADING_FINISH. For example, with mTotal 23, the
            // pages move mStart to 10, 20 and then 30; at 30, 30 >= 23 disables and hides the
            // load-more footer. With mTotal 0, 0 >= 0 hides it at once.
            if (mStart >= mTotal) {
                mListView.setPullLoadEnable(false);
                mListView.stopAndHideLoadMore();
            } else {
                mListView.setPullLoadEnable(true);
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }
    }

    class JobviewAdapter extends CommonAdapter<JobViewDetailInfo> {

        private OnListViewBtnClickListener mListener;

        public JobviewAdapter(Context context, List<JobViewDetailInfo> datas,
                              int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void replaces(BaseViewHolder viewHolder, JobViewDetailInfo item) {
            // Fills one row: name, job and apply time with Chinese labels, and the apply state as
            // white text on a green button background. The row arrow is hidden, and the fourth and
            // fifth lines are forced visible for the item_two_line layout.
            viewHolder.setText(R.id.first_title, "姓名：" + item.getAccountantName())
                    .setText(R.id.second_title, "职位：" + item.getJobName())
                    .setText(R.id.forth_title, "申请时间：" + item.getApplyTime())
                    .setText(R.id.fifth_title, item.getApplyState())
                    .setVisible(R.id.forth_title, true)
                    .setVisible(R.id.fifth_title, true)
                    .setTextColor(R.id.fifth_title, Color.WHITE)
                    .setTextBgDrawable(R.id.fifth_title,
                            getResources().getDrawable(R.drawable.green_btn_n))
                    .setVisible(R.id.item_two_line_arrow, false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position 从1 开始 减去
        Intent intent = new Intent(mContext, AccountIDetailsActivity.class);
        intent.putExtra("flag", "candidate");
        // For example, tapping position 1 passes adapter item 0, the first candidate, to the
        // detail screen.
        intent.putExtra("JobViewDetailInfo", mAdapter.getItem(position - 1));
        startActivity(intent);

    }

}
