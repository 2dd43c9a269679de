/*
 * Shows one company–accountant pairing's monthly rating history and, when opened from a company
 * entry, lets the user submit this month's star rating. onCreate reads the pairing and the entry
 * mode from the intent, then sends a permission check and a request for the first page of history.
 * The list listener stores each reply and posts to mHandler, which builds or extends the adapter
 * and advances the paging offset. A successful save resets paging and reloads from page one. The
 * submit button acts on the string the permission check stored, so a rating is sent only after
 * that reply has arrived with "true".
 */
package com.melnovel.kuaigo.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.adapter.BaseViewHolder;
import com.melnovel.kuaigo.adapter.CommonAdapter;
import com.melnovel.kuaigo.base.BaseActivity;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.pojo.MyRankInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.DateUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 *  个人账号评价
 *
 *  公司账号评价详情
 */
public class MyRankDetailActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private MyRankDetailActivity mContext;
    private XListView mListview;
    private MyRankDetailAdapter mMyRankDetailAdapter;
    /**
     * Holds only the latest page returned by the server, which mHandler reads right after the
     * listener stores it; it is not the full list on screen.
     */
    private List<MyRankInfo> mRandkList;

    /**
     * Offset sent as "start"; it grows by mLimit after each page is shown and goes back to 0 only
     * after a successful save.
     */
    private int mStart = 0;
    private int mLimit = 10;
    /**
     * Once onLoadMore sets it true it stays true until a successful save clears it, so later pages
     * are appended rather than replacing the adapter.
     */
    private boolean mIsMore;
    /**
     * Total row count reported by the server, compared against mStart to decide whether more pages
     * can be pulled.
     */
    private int mTotal;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Raw string from the permission check; it is null until that reply arrives, and the submit
     * button acts only on "true" or "false".
     */
    private String isPermissionComment;

    private View personal;
    private LinearLayout personalLL;
    private TextView date;
    private Button submitBtn;
    private RatingBar ratingBar;
    /**
     * Pairing passed in as "rankInfo" by the list screen; its company and accountant ids key every
     * request here.
     */
    private MyCompanyInfo mRankInfo;
    /**
     * Entry mode passed as "where", set to "personal" or "company" by the list screen.
     */
    private String mWhere;

    private TextView mTitleTextView;
    private ImageButton btn_back;

    /**
     * Builds a fresh adapter on every call, so calling it replaces whatever rows were shown.
     */
    private void setAdapter(List<MyRankInfo> data, XListView xListView) {
        mMyRankDetailAdapter = new MyRankDetailAdapter(mContext, data, R.layout.item_rank_detail);
        xListView.setAdapter(mMyRankDetailAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_rank_detail);

        // Both extras are dereferenced in onCreate without a null check, so callers must always
        // supply them.
        mRankInfo = (MyCompanyInfo) getIntent().getSerializableExtra("rankInfo");
        mWhere = getIntent().getStringExtra("where");

        initViews();

        // The ids go out as strings here but as ints in the list request.
        checkMyRankCompany(mRankInfo.getCompanyId() + "", mRankInfo.getAccountantId() + "");

        if (mWhere.equals("personal")) { //个人入口：隐藏评价区域，标题显示公司名称

            getMyRankCompanyList(mWhere, mRankInfo.getAccountantId(), mRankInfo.getCompanyId());

            personalLL.setVisibility(View.GONE);
            mTitleTextView.setText(mRankInfo.getCompanyName());
        } else {
            getMyRankCompanyList(mWhere, mRankInfo.getAccountantId(), mRankInfo.getCompanyId());

            // A company entry shows the rating area and titles the screen with the accountant's
            // name instead.
            personalLL.setVisibility(View.VISIBLE);
            mTitleTextView.setText(mRankInfo.getAccountantName());
        }
    }

    private void initViews() {

        mContext = this;

        mTitleTextView = (TextView) findViewById(R.id.tv_header_title);

        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.finish();
            }
        });

        personalLL = (LinearLayout) findViewById(R.id.personal);
        date = (TextView) this.findViewById(R.id.rank_hint_tv);
        submitBtn = (Button) findViewById(R.id.rank_btn_submit);
        ratingBar = (RatingBar) findViewById(R.id.ranting_bar);
        // Max, step size and star count together limit the rating to whole values from 0 to 5, so
        // the int cast on submit loses nothing; for example, three stars gives 3.0 and sends 3.
        ratingBar.setMax(5);
        ratingBar.setStepSize(1.0f);
        ratingBar.setNumStars(5);

        mListview = (XListView) this.findViewById(R.id.rank_detail_xlv);
        // Pull-to-refresh is off and onRefresh is empty, so only load-more at the bottom fetches
        // further pages.
        mListview.setPullRefreshEnable(false);
        mListview.setXListViewListener(this);
        mListview.setOnItemClickListener(this);
        mLoadingProgressDialog = new LoadingProgressDialog(this);
        // The prompt embeds the current month text from DateUtils.
        date.setText("请您对" + DateUtils.getCurrentDateMouth() + "会计工作进行评价");

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The comparison is against string literals, so while the value is still null the
                // tap matches neither branch and does nothing.
                if ("true".equals(isPermissionComment)) {
                    Integer rank = (int) ratingBar.getRating();
                    // Year and month come from the device clock through DateUtils and are parsed
                    // to int before being sent as rankYear and rankMonth.
                    saveMyRankCompany(Integer.valueOf(DateUtils.getCurrentYear()),
                            Integer.valueOf(DateUtils.getCurrentMouth()),
                            mRankInfo.getCompanyId() + "",
                            mRankInfo.getAccountantId() + "",
                            rank);
                } else if ("false".equals(isPermissionComment)) {
                    UIUtils.showCommonShortToast(mContext, "本月已经评价，不可重复！");
                }

            }
        });
    }

    private void getMyRankCompanyList(String where, int accountantId, int companyId) {
        mLoadingProgressDialog.show();
        // Each call sends the current mStart and mLimit, so callers must set mStart and mIsMore
        // first to choose the page.
        String api = "/kuaigo/myRankView_listMyRankViewInfo.app";
        String URL = "https://www.rank-service.example" + api;
        CoreNetRequest request = new CoreNetRequest(URL, getMyRankCompanyListener);
        request.setMothed("post");
        request.put("accountantId", accountantId);
        request.put("companyId", companyId);
        request.put("start", mStart);
        request.put("limit", mLimit);

        NetworkManager.getInstance().sendRequest(request, new TypeToken<List<MyRankInfo>>() {
        }.getType());
    }

    private OnRequestListener getMyRankCompanyListener = new OnRequestListener() {
        @Override
        public void onResult(Session session) {
            mLoadingProgressDialog.dismiss();
            // On success the page and total are stored in fields, then a message is posted so that
            // adapter changes happen in mHandler; a null data list posts nothing.
            if (CommonUtils.isReturnDataSuccess(session)) {
                mRandkList = (List<MyRankInfo>) session.getResponse().getData();
                mTotal = session.getResponse().getTotal();
                if (mRandkList != null) {
                    if (mRandkList.size() > 0) {
                        if (mIsMore) {
                            mHandler.sendEmptyMessage(Constant.LOADING_MORE);
                        } else {
                            mHandler.sendEmptyMessage(Constant.LOADING_INIT);
                        }
                    } else {
                        // An empty page posts LOADING_FINISH, which only shows a toast and leaves
                        // mStart unchanged.
                        mHandler.sendEmptyMessage(Constant.LOADING_FINISH);
                    }
                }
            } else {
                CommonUtils.accessNetWorkFailtureTip(mContext, session, false);
                // On failure the load-more footer is stopped so the user can pull again.
                mListview.stopLoadMore();
            }
        }
    };

    private void saveMyRankCompany(int year, int mouth, String companyId, String accountantId, Integer rank) {
        mLoadingProgressDialog.show();

        String api = "/kuaigo/myRank_saveMyRankInfo.app";
        String URL = "https://www.rank-service.example" + api;
        CoreNetRequest request = new CoreNetRequest(URL, saveMyRankCompanyListener);
        request.setMothed("post");
        request.put("rankYear", year);
        request.put("rankMonth", mouth);
        request.put("companyId", companyId);
        request.put("accountantId", accountantId);
        request.put("rank", rank);

        NetworkManager.getInstance().sendRequest(request, new TypeToken<String>() {
        }.getType());
    }

    private OnRequestListener saveMyRankCompanyListener = new OnRequestListener() {
        @Override
        public void onResult(Session session) {
            mLoadingProgressDialog.dismiss();
            if (CommonUtils.isReturnDataSuccess(session)) {

                // reload the list from the first page
                mStart = 0;
                // Clearing mIsMore makes the reload go through LOADING_INIT, which swaps in a new
                // adapter holding only page one.
                mIsMore = false;
                getMyRankCompanyList(mWhere, mRankInfo.getAccountantId(), mRankInfo.getCompanyId());
                UIUtils.showCommonShortToast(MyRankDetailActivity.this, "上传评价成功");
            } else {
                CommonUtils.accessNetWorkFailtureTip(mContext, session, false);
            }
        }
    };

    private OnRequestListener checkMyRankCompanyListener = new OnRequestListener() {
        @Override
        public void onResult(Session session) {
            mLoadingProgressDialog.dismiss();
            if (CommonUtils.isReturnDataSuccess(session)) {
                // Stored as-is; this server string alone decides what the submit button does.
                isPermissionComment = (String) session.getResponse().getData();

            } else {
                CommonUtils.accessNetWorkFailtureTip(mContext, session, false);
            }
        }
    };

    /**
     * Bound to the thread that constructs the activity, the main thread, so adapter and list
     * updates run there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.LOADING_INIT:
                    setAdapter(mRandkList, mListview);
                    // The offset moves by a full page even when fewer rows came back; the footer
                    // check below relies on it.
                    mStart += mLimit;
                    mListview.stopLoadMore();
                    break;
                case Constant.LOADING_MORE:
                    mMyRankDetailAdapter.appendToList(mRandkList);
                    mStart += mLimit;
                    mListview.stopLoadMore();
                    break;
                case Constant.LOADING_FINISH:
                    UIUtils.showCommonShortToast(mContext, "数据为空");
                    break;
                default:
                    break;
            }
            // This runs after every message. For example, with mTotal 23 and mLimit 10, mStart
            // goes 10, 20, 30, so load-more stays on after the first two pages and is hidden after
            // the third.
            if (mStart < mTotal) {
                mListview.setPullLoadEnable(true);
            } else {
                mListview.setPullLoadEnable(false);
                mListview.stopAndHideLoadMore();
            }
        }
    };

    private void checkMyRankCompany(String companyId, String accountantId) {
        mLoadingProgressDialog.show();

        String api = "/kuaigo/myRank_checkMyRankInfo.app";
        String URL = "https://www.rank-service.example" + api;
        CoreNetRequest request = new CoreNetRequest(URL, checkMyRankCompanyListener);
        request.setMothed("post");
        request.put("companyId", companyId);
        request.put("accountantId", accountantId);

        NetworkManager.getInstance().sendRequest(request, new TypeToken<String>() {
        }.getType());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Marks the request as a follow-on page so that its reply is appended.
        mIsMore = true;
        getMyRankCompanyList(mWhere, mRankInfo.getAccountantId(), mRankInfo.getCompanyId());
    }

    class MyRankDetailAdapter extends CommonAdapter<MyRankInfo> {

        public MyRankDetailAdapter(Context context, List<MyRankInfo> dataList, int layoutId) {
            super(context, dataList, layoutId);
        }

        @Override
        public void replaces(BaseViewHolder holder, MyRankInfo item) {
            // Each row shows the year and month joined with their Chinese unit characters, plus
            // the stored rank as stars.
            holder.setText(R.id.item_rank_detail_date, item.getRankYear() + "年" + item.getRankMonth() + "月")
                    .setRatingBar(R.id.item_rank_detail_star, item.getRank());
        }
    }


}
