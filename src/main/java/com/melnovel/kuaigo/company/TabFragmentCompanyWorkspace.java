/*
 * Shows the current user's company accountant list in a pull-to-refresh tab. Either loadDatas or a
 * pull-down refresh shows a loading dialog and then calls getAccountList, which posts the company
 * id with start and limit. The response listener closes the dialog and ends the refresh. It then
 * either fills the ListView through a new adapter or hides the list and the count row. A
 * successful response marks the tab loaded, which isLoaded reports back. Tapping a row opens the
 * detail screen for valid entries and only shows a toast for ones whose service has ended.
 */
package com.melnovel.kuaigo.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.activity.MyCompanyDetailActivity;
import com.melnovel.kuaigo.adapter.MyCompanyAccountListAdapter;
import com.melnovel.kuaigo.fragment.tab.TabFragment;
import com.melnovel.kuaigo.fragment.tab.TabInfo;
import com.melnovel.kuaigo.listener.OnLoadFragmentListener;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AppParams;
import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.RLScrollView;

import java.util.List;

/**
 * 进入工作台的fragment
 */
public class TabFragmentCompanyWorkspace extends TabFragment
{

    private ListView mListView;

    private TextView tv_my_company_num;

    private TextView tv_tip;

    private View layout_my_conpany_num;

    private MyCompanyAccountListAdapter mAdapter;

    private List<MyCompanyInfo> mAccountList;

    private PullToRefreshScrollView mPullRefreshScrollView;

    /**
     * Total count reported by the server, shown as the "共N个" label; it is read from the response,
     * not from the list size.
     */
    private int mTotal;

    /**
     * Paging offset sent as "start"; refreshDate resets it to 0, and nothing here advances it.
     */
    private int mStart = 0;

    /**
     * Page size sent as "limit"; Integer.MAX_VALUE asks for all rows in a single request.
     */
    private int mLimit = Integer.MAX_VALUE;

    /**
     * Set false each time the view is created and true only after a successful response, both
     * through showView.
     */
    private boolean isLoaded;

    private OnLoadFragmentListener mOnLoadFragmentListener;

    public void setOnLoadFragmentListener(OnLoadFragmentListener onLoadFragmentListener) {
        mOnLoadFragmentListener = onLoadFragmentListener;
    }

    public static TabFragmentCompanyWorkspace newInstance(TabInfo tabInfo) {
        TabFragmentCompanyWorkspace fragment = new TabFragmentCompanyWorkspace();
        return fragment;
    }

    /**
     * isShowFragment only reports to a listener, so a fragment built with the other factory
     * reports nothing unless setOnLoadFragmentListener is called.
     */
    public static TabFragmentCompanyWorkspace newInstance(TabInfo tabInfo,
            OnLoadFragmentListener onLoadFragmentListener) {
        TabFragmentCompanyWorkspace fragment = new TabFragmentCompanyWorkspace(
                onLoadFragmentListener);
        return fragment;
    }

    public TabFragmentCompanyWorkspace() {

    }

    public TabFragmentCompanyWorkspace(OnLoadFragmentListener loadFragmentListener) {
        mOnLoadFragmentListener = loadFragmentListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_workspace, container, false);

        mListView = (ListView) rootView.findViewById(R.id.lv_company);

        tv_my_company_num = (TextView) rootView.findViewById(R.id.tv_my_company_num);
        tv_tip = (TextView) rootView.findViewById(R.id.tv_tip);
        tv_tip.setText("我的会计");
        // Marks the tab not loaded whenever the view is inflated, so isLoaded returns false until
        // data arrives again.
        showView(false);
        layout_my_conpany_num = rootView.findViewById(R.id.layout_my_conpany_num);

        mPullRefreshScrollView = (PullToRefreshScrollView) rootView
                .findViewById(R.id.pull_refresh_scrollview);
        // Only pull from the top is enabled, so the gesture always triggers a full reload instead
        // of loading more rows.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RLScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RLScrollView> refreshView) {
                refreshDate();
            }
        });
        return rootView;
    }

    // 请求本公司的会计列表
    private void getAccountList() {
        // Without a company id no request is sent, so the result listener never runs.
        if (AppParams.getInstance().getUser().getCompanyId() != null) {
            CoreNetRequest request = new CoreNetRequest(
                    "http://www.service.example/kuaigo/accountantContractView_listAccountantContractViewInfo.app",
                    getAccountListRequestListener);
            request.setMothed("post");
            request.put("start", mStart); // 起始页
            request.put("limit", mLimit); // 每页大小
            CommonUtils.log("getAccountList ----> companyId : "
                    + AppParams.getInstance().getUser().getCompanyId());
            request.put("companyId", AppParams.getInstance().getUser().getCompanyId());
            // The TypeToken tells the network layer to parse the data as List<MyCompanyInfo>,
            // which onResult then casts back.
            NetworkManager.getInstance().sendRequest(request,
                    new TypeToken<List<MyCompanyInfo>>() {
                    }.getType());
        }

    }

    private OnRequestListener getAccountListRequestListener = new OnRequestListener() {

        @Override
        public void onResult(Session session) {
            // The dialog is dismissed and the refresh ended before the result check, so both
            // success and failure clear the spinner that loadDatas or refreshDate showed.
            mLoadingProgressDialog.dismiss();
            mPullRefreshScrollView.onRefreshComplete();
            if (CommonUtils.isReturnDataSuccess(session)) {
                // Marks the tab loaded on any success, including an empty or null list.
                showView(true);
                mAccountList = (List<MyCompanyInfo>) session.getResponse().getData();
                mTotal = session.getResponse().getTotal();
                if (mAccountList != null) {
                    if (mAccountList.size() > 0) {
                        tv_my_company_num.setText("共" + mTotal + "个");
                        tv_my_company_num.setVisibility(View.VISIBLE);
                        layout_my_conpany_num.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.VISIBLE);
                        // A fresh adapter is built on every response, so its rows replace the old
                        // ones instead of being appended.
                        mAdapter = new MyCompanyAccountListAdapter(getActivity(), mAccountList);
                        mListView.setAdapter(mAdapter);
                        mListView.setOnItemClickListener(listviewOnItemClickListener);
                    } else {
                        // An empty result hides the list and the count row, so the "共0个" text is
                        // not visible.
                        tv_my_company_num.setText("共0个");
                        mListView.setVisibility(View.GONE);
                        tv_my_company_num.setVisibility(View.GONE);
                        layout_my_conpany_num.setVisibility(View.GONE);
                    }
                } else {

                    // Null data hides the list and count row but leaves the count text as it was.
                    layout_my_conpany_num.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                }
            } else {
                // On failure the previous list and view visibility stay unchanged; only the error
                // tip is shown.
                CommonUtils.accessNetWorkFailtureTip(getActivity(), session, false);
            }
        }
    };

    // listview的item的点击事件
    private AdapterView.OnItemClickListener listviewOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Converts the ListView position to an adapter index by subtracting header rows; with
            // one header, a tap on position 3 reads item 2.
            position = position - mListView.getHeaderViewsCount();
            if (position >= 0 && position <= mAdapter.getCount()) {

                final MyCompanyInfo myCompanyInfo = mAdapter.getItem(position);
                // 服务已终止时只提示，不进入详情
                if (!myCompanyInfo.isIsValid()) {
                    UIUtils.showCommonShortToast(getActivity(), "服务已终止");
                } else {
                    // The whole MyCompanyInfo goes in the "item" extra, so the detail screen has
                    // the accountant data without another request.
                    Intent intent = new Intent(getActivity(), MyCompanyDetailActivity.class);
                    // 这个item包括会计等详细信息
                    intent.putExtra("item", myCompanyInfo);
                    startActivity(intent);

                    CommonUtils.log("mAdapter.getItem(" + position + ").getCompanyName():"
                            + mAdapter.getItem(position).getCompanyName());
                }

            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void showView(boolean show) {
        if (show) {
            isLoaded = true;
        } else {
            isLoaded = false;
        }
    }

    @Override
    public boolean isLoaded() {
        return isLoaded;
    }

    // 加载网络数据
    @Override
    public void loadDatas() {
        // Checked before the dialog is shown, so a user with no company only sees a toast.
        if (AppParams.getInstance().getUser().getCompanyId() == null) {
            UIUtils.showCommonShortToast(getActivity(), "请关联到相关公司");
        } else {
            if (mLoadingProgressDialog == null) {
                mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
            }

            mLoadingProgressDialog.show();
            getAccountList();
        }

    }

    // 下拉刷新加载
    public void refreshDate() {
        // Reset so a refresh always fetches from the first row.
        mStart = 0;
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
        }
        mLoadingProgressDialog.show();
        getAccountList();
    }

    @Override
    public void isShowFragment() {
        CommonUtils.log("TabFragmentCompanyWorkspace -----> isShowFragment");
        if (mOnLoadFragmentListener != null) {
            // Passes false to the listener each time this tab is shown.
            mOnLoadFragmentListener.onLoadChildFragment(false);
        }
    }

    @Override
    public void isHideFragment() {
    }
}
