/*
 * Lists the company's job postings page by page, each row showing name, type, an optional status
 * and the monthly salary, and opens a detail screen for the tapped posting. Requests carry start,
 * limit and the logged-in user's companyId. The reply callback stores the page and the total and
 * posts a code to mHandler, which builds the adapter for a first page, appends a later one, or
 * shows an end or empty toast. The handler moves mStart forward by mLimit after each non-empty
 * page and allows loading more only while mStart is below the server total; mIsMore, set by
 * onLoadMore, chooses appending over a fresh adapter.
 */
package com.melnovel.kuaigo.company;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.JobViewInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.StringUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JobCandidateActivity extends BaseActivity implements View.OnClickListener,
        XListView.IXListViewListener, AdapterView.OnItemClickListener {
    /**
     * Codes the request callback posts to mHandler to pick which list update to run.
     */
    private static final int LOADING_INIT = 1000;
    private static final int LOADING_ERROR = 1001;
    private static final int LOADING_MORE = 1002;
    private static final int LOADING_LAST = 1003;

    private JobCandidateActivity mContext;
    /**
     * Offset of the next page; it moves by mLimit only after a non-empty page is shown, so a
     * failed or empty reply leaves the next request at the same offset.
     */
    private int mStart = 0;
    private int mLimit = 10;
    private TextView mTitleTextView;
    private LoadingProgressDialog mLoadingProgressDialog;
    private XListView mListView;
    private List<JobViewInfo> mJobCandidateList;

    // 标识是否为点击加载更多的操作
    private boolean mIsMore;

    /**
     * Total count reported by the server, refreshed on each successful reply and compared with
     * mStart to decide whether more can be loaded.
     */
    private int mTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView runs before the request so the dialog is showing and mListView exists when the
        // reply's handler message arrives.
        setContentView(R.layout.activity_job_candidate);
        initView();
        getJobCandidateList();
    }

    private void initView() {
        mContext = this;
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        mTitleTextView = (TextView) findViewById(R.id.tv_header_title);
        mTitleTextView.setText("我的候选人-职位");
        mListView = (XListView) findViewById(R.id.lv_job_candidate);
        mLoadingProgressDialog = new LoadingProgressDialog(this);
        mLoadingProgressDialog.setCanceledOnTouchOutside(false);
        mLoadingProgressDialog.show();
    }

    private void getJobCandidateList() {
        CoreNetRequest request = new CoreNetRequest("http://www.appserver.example/app/jobView_listJobViewInfo.app",
                getJobCandidateListener);
        request.setMothed("post");
        request.put("start", mStart);
        request.put("limit", mLimit);
        // The company id comes from the logged-in user held in AppParams.
        request.put("companyId", AppParams.getInstance().getUser().getCompanyId());
        NetworkManager.getInstance().sendRequest(request,
                new TypeToken<List<JobViewInfo>>() {
                }.getType());
    }

    private OnRequestListener getJobCandidateListener = new OnRequestListener() {

        @Override
        public void onResult(Session session) {

            mLoadingProgressDialog.dismiss();

            if (CommonUtils.isReturnDataSuccess(session)) {

                mJobCandidateList = (List<JobViewInfo>) session.getResponse()
                        .getData();
                mTotal = session.getResponse().getTotal();
                // A null list posts no message, so the list and its load-more state stay as they
                // were.
                if (mJobCandidateList != null) {
                    if (mJobCandidateList.size() > 0) {
                        // A page asked for by onLoadMore is appended; any other starts the list.
                        if (mIsMore) {
                            mHandler.sendEmptyMessage(LOADING_MORE);
                        } else {
                            mHandler.sendEmptyMessage(LOADING_INIT);
                        }
                    } else {
                        // An empty page is taken as the end of the list.
                        mHandler.sendEmptyMessage(LOADING_LAST);
                    }
                }
            } else {
                CommonUtils.accessNetWorkFailtureTip(mContext, session, false);
                // Resets the footer after a failed load so the user can try again; mStart is
                // unchanged, so the retry asks for the same page.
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
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // The flag stays true after this, so every later non-empty reply takes the append path.
        mIsMore = true;
        getJobCandidateList();
    }

    class JobviewAdapter extends CommonAdapter<JobViewInfo> {
        private OnListViewBtnClickListener mListener;

        public JobviewAdapter(Context context, List<JobViewInfo> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void replaces(BaseViewHolder viewHolder, JobViewInfo item) {

            // 标题
            viewHolder
                    .setText(R.id.first_title, item.getJobName())
                    .setText(R.id.second_title, "工作类型：" + item.getJobType());

            // The status line is made visible only when status is non-empty; otherwise it is
            // hidden.
            if (!TextUtils.isEmpty(item.getStatus())) {
                viewHolder.setText(R.id.sixth_title, item.getStatus());
                viewHolder.setVisible(R.id.sixth_title,true);
            } else {
                viewHolder.setText(R.id.sixth_title, "");
                viewHolder.setVisible(R.id.sixth_title, false);
            }

            // 薪水
            viewHolder.setText(R.id.third_title,
                            "月薪：" + StringUtils.formatThousandDoubleToString(item.getSalary()));
            viewHolder.setVisible(R.id.third_title, true);
            viewHolder.setTextColor(R.id.third_title, Color.RED);
        }
    }

    /**
     * Created during activity construction on the main thread, so its messages run there; the
     * adapter is kept inside it between messages.
     */
    private Handler mHandler = new Handler() {
        // Created on LOADING_INIT and reused by LOADING_MORE, so the append path relies on the
        // first page having arrived.
        private JobviewAdapter mAdapter;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOADING_INIT) {
                CommonUtils.log("-------------->LOADING_INIT<---------------");

                mListView.setXListViewListener(mContext);
                // 是否允许加载更多
                mListView.setPullLoadEnable(true);
                // 是否允许下拉刷新
                mListView.setPullRefreshEnable(false);

                mAdapter = new JobviewAdapter(mContext, mJobCandidateList, R.layout.item_two_line);
                mListView.setAdapter(mAdapter);
                mListView.setOnItemClickListener(mContext);
                // With mLimit 10 and a total of 25: after the first page mStart is 10 and loading
                // more stays on, after the second it is 20, after the third it is 30, which is at
                // least 25, so load-more is turned off and its footer hidden.
                mStart += mLimit;
                mListView.stopLoadMore();
            } else if (msg.what == LOADING_ERROR) {
                CommonUtils.log("-------------->LOADING_ERROR<---------------");
                mListView.setVisibility(View.GONE);
            } else if (msg.what == LOADING_MORE) {
                // mJobCandidateList holds only the newest page here, and it is added after the
                // rows already in the adapter.
                mAdapter.appendToList(mJobCandidateList);
                mStart += mLimit;
                mListView.stopLoadMore();
            } else if (msg.what == LOADING_LAST) {
                // A total of zero means nothing was found at all, so the empty toast is shown;
                // otherwise the end-of-list toast.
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

            // Runs after every message; with a total of 0 and mStart of 0 it also turns load-more
            // off.
            if (mStart >= mTotal) {
                mListView.setPullLoadEnable(false);
                mListView.stopAndHideLoadMore();
            } else {
                mListView.setPullLoadEnable(true);
            }

        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The row is read from the adapter view rather than by indexing mJobCandidateList, which
        // holds only the latest page.
        if (mJobCandidateList != null) {
            JobViewInfo jobViewInfo = (JobViewInfo) adapterView.getItemAtPosition(position);
            Intent intent = new Intent(mContext, JobCandidateDetailActivity.class);
            intent.putExtra("jobViewInfo", jobViewInfo);
            startActivity(intent);
        }
    }
}
