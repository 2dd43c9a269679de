/*
 * Lists either the user's company contracts or, when an "id" extra is given, the accountants under
 * one company, and opens the rating detail for a tapped row. That extra decides three things that
 * must stay in step: which endpoint is called on create and on load-more, which name each row
 * shows, and whether the detail screen opens in "company" or "personal" mode. Both endpoints reply
 * through one listener to mHandler, which creates or extends the adapter and advances the paging
 * offset by mLimit.
 */
package com.melnovel.kuaigo.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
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
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.melnovel.kuaigo.view.XListView;
import com.melnovel.kuaigo.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 *  个人账号评价
 *
 *  公司账号评价列表
 */
public class MyRankListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private MyRankListActivity mContext;
    private XListView mListview;
    private MyRankAdapter mMyRankAdapter;
    /**
     * Holds only the latest page from the server, which mHandler reads right after the listener
     * sets it.
     */
    private List<MyCompanyInfo> mRandkList;

    /**
     * Offset sent as "start"; it grows by mLimit for each page shown and is never reset in this
     * class.
     */
    private int mStart = 0;
    private int mLimit = 10;
    private boolean mIsMore;
    private int mTotal;
    private LoadingProgressDialog mLoadingProgressDialog;

    private TextView mTitleTextView;
    private ImageButton btn_back;

    /**
     * Company id from the "id" extra; an empty or null value selects the company list, otherwise
     * the accountant list for that company.
     */
    private String companyId;

    private void setAdapter(List<MyCompanyInfo> data, XListView xListView) {
        mMyRankAdapter = new MyRankAdapter(mContext, data, R.layout.item_rank_list);
        xListView.setAdapter(mMyRankAdapter);
    }

    /**
     * 我的评价入口：带公司id时显示个人列表，否则显示公司列表
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_rank_list);

        // Read before initViews, because initViews picks the title from it.
        companyId = getIntent().getStringExtra("id");

        initViews();

        if (!TextUtils.isEmpty(companyId)) {

            getMyRankAccountantList(companyId);
        } else {

            getMyRankCompanyList();
        }
    }

    private void initViews() {

        mContext = this;

        mTitleTextView = (TextView) findViewById(R.id.tv_header_title);

        if (!TextUtils.isEmpty(companyId)) {
            mTitleTextView.setText("我的评价-个人列表");
        } else {
            mTitleTextView.setText("我的评价-公司列表");
        }

        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.finish();
            }
        });

        mListview = (XListView) this.findViewById(R.id.rank_xlv);
        mListview.setPullRefreshEnable(false);
        mListview.setXListViewListener(this);
        mListview.setOnItemClickListener(this);
        mLoadingProgressDialog = new LoadingProgressDialog(this);

    }

    private void getMyRankCompanyList() {
        mLoadingProgressDialog.show();

        // The company list sends only paging values; the accountant variant below adds companyId
        // and shares the same listener.
        String api = "/kuaigo/accountantContractView_listMyAccountantContractViewInfo.app";
        String URL = "https://www.rank-service.example" + api;
        CoreNetRequest request = new CoreNetRequest(URL, getMyRankCompanyListener);
        request.setMothed("post");
        request.put("start", mStart);
        request.put("limit", mLimit);

        NetworkManager.getInstance().sendRequest(request, new TypeToken<List<MyCompanyInfo>>() {
        }.getType());
    }

    private void getMyRankAccountantList(String companyId) {
        mLoadingProgressDialog.show();

        String api = "/kuaigo/accountantContractView_listAccountantContractViewInfo.app";
        String URL = "https://www.rank-service.example" + api;
        CoreNetRequest request = new CoreNetRequest(URL, getMyRankCompanyListener);
        request.setMothed("post");
        request.put("start", mStart);
        request.put("limit", mLimit);
        request.put("companyId", companyId);

        NetworkManager.getInstance().sendRequest(request, new TypeToken<List<MyCompanyInfo>>() {
        }.getType());
    }

    private OnRequestListener getMyRankCompanyListener = new OnRequestListener() {
        @Override
        public void onResult(Session session) {
            mLoadingProgressDialog.dismiss();
            if (CommonUtils.isReturnDataSuccess(session)) {
                // Replies from both requests land here. A null list posts nothing, and an empty
                // list posts LOADING_FINISH, which the handler treats as the default case.
                mRandkList = (List<MyCompanyInfo>) session.getResponse().getData();
                mTotal = session.getResponse().getTotal();
                if (mRandkList != null) {
                    if (mRandkList.size() > 0) {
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
                CommonUtils.accessNetWorkFailtureTip(mContext, session, false);
                mListview.stopLoadMore();
            }
        }
    };

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.LOADING_INIT:
                    setAdapter(mRandkList, mListview);
                    // The offset advances by a full page even when fewer rows came back.
                    mStart += mLimit;
                    mListview.stopLoadMore();
                    break;
                case Constant.LOADING_MORE:
                    mMyRankAdapter.appendToList(mRandkList);
                    mStart += mLimit;
                    mListview.stopLoadMore();
                    break;
                default:
                    break;
            }

            // The empty toast shows only when nothing has been shown yet and the server total is
            // 0; an empty later page shows no toast.
            if (mStart == 0 && mTotal == 0) {
                UIUtils.showCommonShortToast(mContext, "数据为空");
            }

            // For example, with mTotal 15, mStart is 10 after page one so load-more stays on, and
            // 20 after page two so the footer is hidden.
            if (mStart < mTotal) {
                mListview.setPullLoadEnable(true);
            } else {
                mListview.setPullLoadEnable(false);
                mListview.stopAndHideLoadMore();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (mMyRankAdapter != null) {
            // The adapter is read at position - 1; for example, a tap reported at position 1 reads
            // item 0.
            MyCompanyInfo info = mMyRankAdapter.getItem(position - 1);
            if (info != null && info.isIsValid()) { //合约有效
                // Only valid contracts open the detail screen; the whole MyCompanyInfo goes over
                // as "rankInfo", which the detail screen casts back.
                Intent intent = new Intent(mContext, MyRankDetailActivity.class);
                intent.putExtra("rankInfo", info);

                // With a company id the rows are accountants, so the detail screen opens in
                // "company" mode and shows the rating form; otherwise "personal" mode hides it.
                if (!TextUtils.isEmpty(companyId)) {
                    intent.putExtra("where", "company");
                } else {
                    intent.putExtra("where", "personal");
                }
                startActivity(intent);
            } else {
                UIUtils.showCommonShortToast(this, "此合约已失效");
            }

        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // The flag stays true from here on, so every later reply is appended; the same id check as
        // in onCreate picks the endpoint.
        mIsMore = true;
        if (!TextUtils.isEmpty(companyId)) {
            getMyRankAccountantList(companyId);
        } else {
            getMyRankCompanyList();
        }
    }

    class MyRankAdapter extends CommonAdapter<MyCompanyInfo> {

        public MyRankAdapter(Context context, List<MyCompanyInfo> dataList, int layoutId) {
            super(context, dataList, layoutId);
        }

        @Override
        public void replaces(BaseViewHolder holder, MyCompanyInfo item) {
            // Rows are filled only when the company name is non-null, even in accountant mode,
            // where the accountant name is what gets shown.
            if (item.getCompanyName() != null) {

                if (!TextUtils.isEmpty(companyId)) {
                    holder.setText(R.id.item_rank_company_name, item.getAccountantName());
                } else {
                    holder.setText(R.id.item_rank_company_name, item.getCompanyName());
                }
                // Validity picks both the status text and its background, green_btn_n for active
                // contracts and gray_btn_n for ended ones.
                if (item.isIsValid()) {
                    holder.setText(R.id.item_rank_company_isValid, "进行中")
                            .setTextBgDrawable(R.id.item_rank_company_isValid, mContext.getResources().getDrawable(R.drawable.green_btn_n));
                } else {
                    holder.setText(R.id.item_rank_company_isValid, "已终止")
                            .setTextBgDrawable(R.id.item_rank_company_isValid, mContext.getResources().getDrawable(R.drawable.gray_btn_n));
                }
            }
        }
    }


}
