/*
 * Builds a tabbed page from topic types fetched from the server. onCreateView shows a loading
 * dialog, sets the header title and sends the request. The callback turns each topic type into a
 * TabInfo of id and name, gives the tab bar from BaseTabHostFragment a slot for every one of them,
 * hands them over as page info, and creates one TabFragmentMoments for at most the first four. All
 * tab setup happens in the callback, so until the reply arrives the page shows only the header and
 * the dialog.
 */
package com.melnovel.kuaigo.company;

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

public class FragmentMomentsCompany extends BaseTabHostFragment {

    private TextView mTitleTV;
    private View mRootView;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Holds the full list from the reply, including any types beyond the four that get a page.
     */
    private List<TopicTypeInfo> mTopicTypeInfoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRootView = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_moments, null);

        // Shown before the request is sent; the listener dismisses it on every reply, success or
        // failure.
        mLoadingProgressDialog = new LoadingProgressDialog(getActivity());
        mLoadingProgressDialog.show();

        initView(mRootView);

        requestTopic();

        return mRootView;

    }

    private void initView(View view) {
        mTitleTV = (TextView) view.findViewById(R.id.tv_header_title);
        mTitleTV.setText("圈子");
    }

    private void requestTopic() {

        CoreNetRequest request = new CoreNetRequest(
                "http://www.appserver.example/app/topicType_listTopicTypeInfo.app",
                requestTopicListener);
        request.setMothed("post");

        NetworkManager.getInstance().sendRequest(request,
                new TypeToken<List<TopicTypeInfo>>() {
                }.getType());
    }

    private OnRequestListener requestTopicListener = new OnRequestListener() {

        @Override
        public void onResult(Session session) {

            mLoadingProgressDialog.dismiss();

            if (CommonUtils.isReturnDataSuccess(session)) {

                // The cast relies on the TypeToken<List<TopicTypeInfo>> passed in requestTopic.
                mTopicTypeInfoList = (List<TopicTypeInfo>) session.getResponse()
                        .getData();
                // A null or empty list leaves the page without tabs and shows no message.
                if (mTopicTypeInfoList != null
                        && mTopicTypeInfoList.size() > 0) {

                    List<TabInfo> tabs = new ArrayList<TabInfo>();

                    for (TopicTypeInfo i : mTopicTypeInfoList) {
                        TabInfo tab = new TabInfo(i.getId(), i.getTopicTypeName());
                        tabs.add(tab);
                    }

                    /**
                     * Init tab view
                     */
                    initTabView(mRootView, tabs.size());

                    /**
                     * Set up info
                     */
                    setPageInfo(tabs);

                    /**
                     * Add tab fragments
                     */
                    List<Fragment> childFragments = new ArrayList<Fragment>();

                    // Caps the number of child pages at four: six topic types give four pages,
                    // three give three, while initTabView and setPageInfo still receive all six
                    // tabs.
                    int tabNum = 4; // 最多4个标签页
                    if (tabs.size() > tabNum) {
                        tabNum = 4;
                    } else {// 否则为频道数
                        tabNum = tabs.size();
                    }
                    for (int i = 0; i < tabNum; i++) {
                        if (tabs.get(i) != null) {
                            childFragments.add(TabFragmentMoments.newInstance(tabs.get(i)));
                        }
                    }

                    // Hands the built pages to the base class once the tab view and page info are
                    // set up.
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
