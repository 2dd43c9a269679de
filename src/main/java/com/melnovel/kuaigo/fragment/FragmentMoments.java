/*
 * Builds the circle tab page, which shows a loading dialog and posts a request for the list of
 * topic types. On success each TopicTypeInfo becomes a TabInfo holding its id and name. The base
 * class then builds tab views and page info for all of them. Child TabFragmentMoments pages are
 * created for at most the first four tabs. An empty or null list leaves the page without tabs, and
 * a failed call shows a network tip.
 */
package com.melnovel.kuaigo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseTabHostFragment;
import com.melnovel.kuaigo.fragment.tab.TabFragmentMoments;
import com.melnovel.kuaigo.fragment.tab.TabInfo;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.TopicTypeInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.melnovel.kuaigo.view.LoadingProgressDialog;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class FragmentMoments extends BaseTabHostFragment {

    private TextView mTitleTV;
    private List<TopicTypeInfo> mTopicTypeInfoList;
    private View mRootView;
    private LoadingProgressDialog mLoadingProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_moments, null);

        // The dialog is created before requestTopic runs, so it is set whenever the listener fires
        // for that request.
        mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
        mLoadingProgressDialog.show();

        initView(mRootView);
        requestTopic();

        return mRootView;
    }

    @SuppressWarnings("deprecation")
    private void initView(View view) {
        mTitleTV = (TextView) view.findViewById(R.id.tv_header_title);
        mTitleTV.setText("圈子");
    }

    private void requestTopic() {
        CoreNetRequest setReq;

        setReq = new CoreNetRequest("http://www.service-host.example/kuaigo/topicType_listTopicTypeInfo.app",
                requestTopicListener);
        setReq.setMothed("post");

        // No parameters are sent; the TypeToken makes the payload parse as a list of
        // TopicTypeInfo, which the cast in the listener relies on.
        NetworkManager.getInstance().sendRequest(setReq,
                new TypeToken<List<TopicTypeInfo>>() {
                }.getType());

    }

    private OnRequestListener requestTopicListener = new OnRequestListener() {

        @Override
        public void onResult(Session session) {
            mLoadingProgressDialog.dismiss();

            if (CommonUtils.isReturnDataSuccess(session)) {
                mTopicTypeInfoList = (List<TopicTypeInfo>) session.getResponse().getData();
                // The success path only builds tabs for a non-empty list; an empty one leaves the
                // page as inflated.
                if (mTopicTypeInfoList != null && mTopicTypeInfoList.size() > 0) {
                    TabInfo mTabInfo;

                    List<TabInfo> tabs = new ArrayList<TabInfo>();
                    for (TopicTypeInfo info : mTopicTypeInfoList) {
                        mTabInfo = new TabInfo(info.getId(), info.getTopicTypeName());
                        tabs.add(mTabInfo);
                    }

                    // Tab views and page info cover every topic type.
                    initTabView(mRootView, tabs.size());
                    setPageInfo(tabs);
                    List<Fragment> childFragments = new ArrayList<Fragment>();

                    // The number of child pages is capped at four. For example, 6 topic types give
                    // 6 tabs but only 4 pages, while 3 types give 3 pages.
                    int tabNum = 4;
                    tabNum = tabs.size() <= tabNum ? tabs.size() : tabNum;
                    for (int i = 0; i < tabNum; i++) {
                        if (tabs.get(i) != null) {
                            childFragments.add(TabFragmentMoments.newInstance(tabs.get(i)));
                        }
                    }

                    // The base class receives the child pages built above.
                    updateTabs(childFragments);
                }
            } else {
                CommonUtils.accessNetWorkFailtureTip(getActivity(), session, false);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
