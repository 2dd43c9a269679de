/*
 * Home screen for the accountant role: a header titled for that role over a three-page tab host of
 * course, job and workspace fragments. Each child fragment is built from the TabInfo at the same
 * index, so tab order and page order line up.
 */
package com.melnovel.kuaigo.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.base.BaseTabHostFragment;
import com.melnovel.kuaigo.fragment.tab.TabFragmentCourse;
import com.melnovel.kuaigo.fragment.tab.TabFragmentWork;
import com.melnovel.kuaigo.fragment.tab.TabFragmentWorkspace;
import com.melnovel.kuaigo.fragment.tab.TabInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class FragmentHome extends BaseTabHostFragment{
    /**
     * Ids passed into TabInfo, one per tab in display order.
     */
    protected static final int TAB_ID_LESSON = 0;
    protected static final int TAB_ID_WORK = 1;
    protected static final int TAB_ID_WORKSPACE = 2;

    private TextView mTitleTV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View main = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_home, null);

		 // The list's size and order decide how many tabs exist and which label goes with which
		 // child fragment.
		 List<TabInfo> tabs = new ArrayList<TabInfo>();
        tabs.add(new TabInfo(TAB_ID_LESSON, "课程"));
        tabs.add(new TabInfo(TAB_ID_WORK, "找工作"));
        tabs.add(new TabInfo(TAB_ID_WORKSPACE, "云工作台"));
        
        // The base class gets the tab count first, then the tab info, and the child fragments
        // last.
        initTabView(main, tabs.size());
        setPageInfo(tabs);
        
        List<Fragment> childFragments= new ArrayList<Fragment>();
        childFragments.add(TabFragmentCourse.newInstance(tabs.get(0)));
        childFragments.add(TabFragmentWork.newInstance(tabs.get(1)));
        childFragments.add(TabFragmentWorkspace.newInstance(tabs.get(2)));
        
        
        updateTabs(childFragments);
		// Runs after the tab setup, on the same inflated view.
		initView(main);

		return main;
	}

	private void initView(View view) {
		mTitleTV = (TextView) view.findViewById(R.id.tv_header_title);
		mTitleTV.setText("我当会计");
	}
	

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
