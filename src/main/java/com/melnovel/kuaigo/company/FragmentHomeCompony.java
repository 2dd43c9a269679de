/*
 * Hosts two tabs, one for finding accountants and one for the cloud workspace, in the base class's
 * tab view. A header button opens AccountIListActivity. onCreateView builds the tab infos and
 * creates both child fragments, giving each this fragment as its OnLoadFragmentListener. It then
 * wires the header before calling onLoadChildFragment(true), which shows or hides that header
 * button.
 */
package com.melnovel.kuaigo.company;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseTabHostFragment;
import com.melnovel.kuaigo.fragment.tab.TabInfo;
import com.melnovel.kuaigo.listener.OnLoadFragmentListener;
import com.melnovel.kuaigo.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题:FragmentHomeCompony
 */
public class FragmentHomeCompony extends BaseTabHostFragment implements OnLoadFragmentListener
{
    /** 找会计 */
    protected static final int TAB_ID_WORK = 0;
    /** 工作台 */
    protected static final int TAB_ID_WORKSPACE = 1;
    /** 公司工作台  */
    private TabFragmentCompanyWorkspace mTabWorkSpace;
    /**  我找会计  */
    private TabFragmentAccountant mTabAccountant;
    /** 标题TextView   */
    private TextView mTitleTV , mbaidu;

    public FragmentHomeCompony()
    {
    }
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated with no parent, and the view is returned for the system to
        // attach.
        View main = getActivity().getLayoutInflater().inflate(R.layout.fragment_home, null);
        // 初始化TAB
        List<TabInfo> tabs = new ArrayList<TabInfo>();
        tabs.add(new TabInfo(TAB_ID_WORK, "找会计"));
        tabs.add(new TabInfo(TAB_ID_WORKSPACE, "云工作台"));
        initTabView(main, tabs.size());
        setPageInfo(tabs);
        List<Fragment> childFragments = new ArrayList<Fragment>();
        // The tab ids double as list indexes, so TAB_ID_WORK (0) and TAB_ID_WORKSPACE (1) must
        // match the order the tabs were added.
        mTabAccountant = TabFragmentAccountant.newInstance(tabs.get(TAB_ID_WORK), this);
        mTabWorkSpace = TabFragmentCompanyWorkspace.newInstance(tabs.get(TAB_ID_WORKSPACE), this);
        // 设置HomeViewPager
        mTabAccountant.setHomeViewPager(mViewPager);
        // 加载页面(Fragment)
        childFragments.add(mTabAccountant);
        childFragments.add(mTabWorkSpace);
        // The child fragments are passed in the same order as the tab infos, accountant first and
        // then workspace.
        updateTabs(childFragments);
        // 初始化View
        initView(main);
        // 加载页面
        onLoadChildFragment(true);
        return main;
    }
    
    private void initView(View view)
    {
        // 顶部标题栏
        mTitleTV = (TextView)view.findViewById(R.id.tv_header_title);//标题
        mTitleTV.setText("我找会计");
        mbaidu =(TextView)view.findViewById(R.id.tv_header_right);//会计列表按钮
        mbaidu.setText("会计列表");
        mbaidu.setOnClickListener(mbaiduoOnClickListener);



    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }


    
    @Override
    public void onPause()
    {
        super.onPause();
    }
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }
    
    @Override
    public void onLoadChildFragment(boolean isShow)
    {
        // isShow true shows the list button and false removes it from the layout with GONE.
        CommonUtils.log("-----------> onLoadChildFragment isShow:" + isShow);
        if(isShow){
            mbaidu.setVisibility(View.VISIBLE);
        }
        else {
            mbaidu.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转到会计列表页
     */
    public View.OnClickListener mbaiduoOnClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Opens the accountant list page as a new activity from the hosting activity.
            Intent intent = new Intent(getActivity(), AccountIListActivity.class);
            startActivity(intent);
        }

    };


}
