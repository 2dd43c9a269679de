/*
 * Shows the signed-in user's client companies as two lists, active and terminated, both fetched
 * from the same endpoint and told apart only by the isValid request parameter. refreshDate is the
 * single entry point: loadDatas and the pull-down gesture both call it, and it shows the shared
 * loading dialog and fires both requests. Each response callback dismisses that dialog and then
 * fills its own counter header, list and click listener, or hides them when the list is empty.
 * Tapping a row opens MyCompanyDetailActivity with the chosen company passed as an intent extra.
 */
package com.melnovel.kuaigo.fragment.tab;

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
import com.melnovel.kuaigo.adapter.MyCompanyListAdapter;
import com.melnovel.kuaigo.listener.OnLoadFragmentListener;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.util.UIUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.RLScrollView;

import java.lang.reflect.Type;
import java.util.List;

public class TabFragmentWorkspace extends TabFragment {
    private View layout_my_conpany_num;
    private View layout_my_conpany_num_end;
    private ListView mListView;
    private ListView mListView_end;
    private TextView tv_my_company_num;
    private TextView tv_my_company_num_end;
    private TextView tv_tip;
    private MyCompanyListAdapter mAdapter;
    private MyCompanyListAdapter mAdapter_end;
    private List<MyCompanyInfo> mCompanyList, mCompanyList_end;
    private int mTotal, mTotal_end;
    /**
     * Offset of the first record requested; refreshDate resets it to 0 and nothing else changes
     * it.
     */
    private int mStart = 0;
    /**
     * Asks the server for every record in one page, so there is no paging or load-more.
     */
    private int mLimit = Integer.MAX_VALUE;
    private OnLoadFragmentListener mOnLoadFragmentListener;
    private PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * Set to false by a pull-down and back to true by whichever response arrives first, so on a
     * pull only the second of the two responses calls onRefreshComplete.
     */
    private boolean isFirstLoad;

    public void setOnLoadFragmentListener(OnLoadFragmentListener listener) {
        mOnLoadFragmentListener = listener;
    }

    public TabFragmentWorkspace() {

    }

    public TabFragmentWorkspace(OnLoadFragmentListener listener) {
        mOnLoadFragmentListener = listener;
    }

    public static TabFragmentWorkspace newInstance(TabInfo info) {
        TabFragmentWorkspace fragment = new TabFragmentWorkspace();
        return fragment;
    }

    public static TabFragmentWorkspace newInstance(TabInfo info, OnLoadFragmentListener listener) {
        TabFragmentWorkspace fragment = new TabFragmentWorkspace(listener);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_tab_workspace, container, false);
        layout_my_conpany_num = rootView.findViewById(R.id.layout_my_conpany_num);
        layout_my_conpany_num_end = rootView.findViewById(R.id.layout_my_conpany_num_end);
        mListView = (ListView) rootView.findViewById(R.id.lv_company);
        mListView.setFocusable(false);
        mListView_end = (ListView) rootView.findViewById(R.id.lv_company_end);
        mListView_end.setFocusable(false);
        tv_my_company_num = (TextView) rootView.findViewById(R.id.tv_my_company_num);
        tv_my_company_num_end = (TextView) rootView.findViewById(R.id.tv_my_company_num_end);
        tv_tip = (TextView) rootView.findViewById(R.id.tv_tip);
        tv_tip.setText("我的客户");
        mPullRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
        // Only the pull-down gesture at the top triggers a refresh.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RLScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<RLScrollView> refreshView) {
                isFirstLoad = false;
                refreshDate();
            }
        });
        return rootView;
    }

    private void getCompanyList() {
        CoreNetRequest request = new CoreNetRequest(
                "http://www.ledger-service.example/service/accountantContractView_listMyAccountantContractViewInfo.app", new OnRequestListener() {

            @Override
            public void onResult(Session session) {
                // Trace of a pull: onRefresh sets this false, so the first response skips this
                // block and sets it true, and the second response completes the refresh indicator.
                if (isFirstLoad) {
                    mLoadingProgressDialog.dismiss();
                    mPullRefreshScrollView.onRefreshComplete();
                }
                isFirstLoad = true;
                // The dialog is shared by both requests, so either response may dismiss it,
                // whichever returns first.
                mLoadingProgressDialog.dismiss();
                if (CommonUtils.isReturnDataSuccess(session)) {
                    // The cast holds because sendRequest is given the List<MyCompanyInfo> type
                    // token, so the response data is parsed into that type.
                    mCompanyList = (List<MyCompanyInfo>) session.getResponse().getData();
                    mTotal = session.getResponse().getTotal();
                    // A null or empty result hides both the list and its counter header rather
                    // than showing an empty list.
                    if (mCompanyList != null && mCompanyList.size() > 0) {
                        tv_my_company_num.setText("有效客户" + mTotal+"个");
                        mListView.setVisibility(View.VISIBLE);
                        layout_my_conpany_num.setVisibility(View.VISIBLE);
                        mAdapter = new MyCompanyListAdapter(getActivity(), mCompanyList);
                        mListView.setAdapter(mAdapter);
                        mListView.setOnItemClickListener(listviewOnItemClickListener);
                    } else {
                        mListView.setVisibility(View.GONE);
                        layout_my_conpany_num.setVisibility(View.GONE);
                    }
                } else {
                    // On failure the views are not touched, so the list from the previous
                    // successful load stays on screen.
                    CommonUtils.accessNetWorkFailtureTip(getActivity(), session, false);
                }
            }
        });
        request.setMothed("post");
        request.put("start", mStart);
        request.put("limit", mLimit);
        // true selects active contracts; getCompanyList_end sends false for terminated ones.
        request.put("isValid", true);
        Type type = new TypeToken<List<MyCompanyInfo>>() {
        }.getType();
        NetworkManager.getInstance().sendRequest(request, type);
    }

    private void getCompanyList_end() {
        CoreNetRequest request = new CoreNetRequest(
                "http://www.ledger-service.example/service/accountantContractView_listMyAccountantContractViewInfo.app", new OnRequestListener() {

            @Override
            public void onResult(Session session) {
                if (isFirstLoad) {
                    mLoadingProgressDialog.dismiss();
                    mPullRefreshScrollView.onRefreshComplete();
                }
                isFirstLoad = true;
                mLoadingProgressDialog.dismiss();
                if (CommonUtils.isReturnDataSuccess(session)) {
                    mCompanyList_end = (List<MyCompanyInfo>) session.getResponse().getData();
                    mTotal_end = session.getResponse().getTotal();
                    if (mCompanyList_end != null && mCompanyList_end.size() > 0) {
                        tv_my_company_num_end.setText("终止客户" + mTotal_end+"个");
                        mListView_end.setVisibility(View.VISIBLE);
                        layout_my_conpany_num_end.setVisibility(View.VISIBLE);
                        mAdapter_end = new MyCompanyListAdapter(getActivity(), mCompanyList_end);
                        mListView_end.setAdapter(mAdapter_end);
                        mListView_end.setOnItemClickListener(listviewOnItemClickListener_end);
                    } else {
                        mListView_end.setVisibility(View.GONE);
                        layout_my_conpany_num_end.setVisibility(View.GONE);
                    }
                } else {
                    CommonUtils.accessNetWorkFailtureTip(getActivity(), session, false);
                }
            }
        });
        request.setMothed("post");
        request.put("start", mStart);
        request.put("limit", mLimit);
        // false selects terminated contracts, which fill the second list.
        request.put("isValid", false);
        Type type = new TypeToken<List<MyCompanyInfo>>() {
        }.getType();
        NetworkManager.getInstance().sendRequest(request, type);
    }

    //列表点击监听
    private AdapterView.OnItemClickListener listviewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position counts header views, so they are subtracted to get the adapter
            // index; with one header, position 3 maps to item 2.
            position -= mListView.getHeaderViewsCount(); // 数据相同, ListView和Adapter数据有差异的根本原因
            if (position >= 0 && position <= mAdapter.getCount()) {
                MyCompanyInfo item = mAdapter.getItem(position);
                // Inactive companies show a toast and never open the detail screen.
                if (!item.isIsValid()) {
                    UIUtils.showCommonShortToast(getActivity(), "服务已终止");
                    return;
                }
                Intent intent = new Intent(getActivity(), MyCompanyDetailActivity.class);
                // The company object travels as an intent extra, so MyCompanyInfo has to be
                // Serializable or Parcelable for this call to compile.
                intent.putExtra("item", item);
                startActivity(intent);
                CommonUtils.log("mAdapter.getItem(" + position + ").getCompanyName():" + mAdapter.getItem(position).getCompanyName());
            }
        }
    };

    //列表点击监听
    private AdapterView.OnItemClickListener listviewOnItemClickListener_end = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Same header adjustment as the active list, applied to the terminated list.
            position -= mListView_end.getHeaderViewsCount(); // 数据相同, ListView和Adapter数据有差异的根本原因
            if (position >= 0 && position <= mAdapter_end.getCount()) {
                MyCompanyInfo item = mAdapter_end.getItem(position);
                // Entries in this list come from the isValid=false request, so this check decides
                // whether the detail screen opens.
                if (!item.isIsValid()) {
                    UIUtils.showCommonShortToast(getActivity(), "服务已终止");
                    return;
                }
                Intent intent = new Intent(getActivity(), MyCompanyDetailActivity.class);
                intent.putExtra("item", item);
                startActivity(intent);
                CommonUtils.log("mAdapter.getItem(" + position + ").getCompanyName():" + mAdapter_end.getItem(position).getCompanyName());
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

    @Override
    public void loadDatas() {
        refreshDate();
    }

    @Override
    public boolean isLoaded() {
        // Always reports false, whatever has already been fetched.
        return false;
    }

    public void refreshDate() {
        // Every refresh restarts from the first record and replaces both lists entirely.
        mStart = 0;
        // The dialog field is inherited and created lazily on the first refresh, then reused on
        // later ones.
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
        }
        mLoadingProgressDialog.show();
        // Both requests are sent back to back, and nothing fixes the order in which their
        // responses arrive.
        getCompanyList();
        getCompanyList_end();
    }

    @Override
    public void isShowFragment() {
        // The listener is null when the fragment was built with the no-argument constructor, so it
        // is checked before use.
        if (mOnLoadFragmentListener != null) {
            mOnLoadFragmentListener.onLoadChildFragment(false);
        }
    }

    @Override
    public void isHideFragment() {

    }
}
