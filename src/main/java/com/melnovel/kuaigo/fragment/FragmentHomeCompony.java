/*
 * Home screen for company users: a tab host with course, find-accountant and workspace pages. The
 * header's right-hand text opens the map of accountants. This fragment is passed to each child as
 * its load listener, so a child can show or hide that header text through onLoadChildFragment.
 */
package com.melnovel.kuaigo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.activity.MapAccountActivity;
import com.melnovel.kuaigo.base.BaseTabHostFragment;
import com.melnovel.kuaigo.fragment.tab.TabFragmentAccountant;
import com.melnovel.kuaigo.fragment.tab.TabFragmentCourse;
import com.melnovel.kuaigo.fragment.tab.TabFragmentWorkspace;
import com.melnovel.kuaigo.fragment.tab.TabInfo;
import com.melnovel.kuaigo.listener.OnLoadFragmentListener;
import com.melnovel.kuaigo.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class FragmentHomeCompony extends BaseTabHostFragment implements
		OnLoadFragmentListener {

	/**
	 * References to the three child pages, each built with this fragment as its listener.
	 */
	private TabFragmentCourse mTabCours;
	private TabFragmentAccountant mTabAccountant;
	private TabFragmentWorkspace mTabWorkSpace;
	private Button mRightBtn;

	protected static final int TAB_ID_LESSON = 0;
	protected static final int TAB_ID_WORK = 1;
	protected static final int TAB_ID_WORKSPACE = 2;
	private TextView mTitleTV;
	private TextView mbaidu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View main = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_home, null);
		List<TabInfo> tabs = new ArrayList<TabInfo>();
		tabs.add(new TabInfo(TAB_ID_LESSON, "课程"));
		tabs.add(new TabInfo(TAB_ID_WORK, "找会计"));
		tabs.add(new TabInfo(TAB_ID_WORKSPACE, "云工作台"));

		initTabView(main, tabs.size());
		setPageInfo(tabs);

		List<Fragment> childFragments = new ArrayList<Fragment>();
		// Passing this lets each child call onLoadChildFragment to toggle the header's right-hand
		// text.
		mTabCours = TabFragmentCourse.newInstance(tabs.get(0), this);
		mTabAccountant = TabFragmentAccountant.newInstance(tabs.get(1), this);
		mTabWorkSpace = TabFragmentWorkspace.newInstance(tabs.get(2), this);
		childFragments.add(mTabCours);
		childFragments.add(mTabAccountant);
		childFragments.add(mTabWorkSpace);
		updateTabs(childFragments);

		initView(main);

		return main;
	}

	private void initView(View view) {
		mTitleTV = (TextView) view.findViewById(R.id.tv_header_title);
		mTitleTV.setText("我找会计");
		// The right-hand header text is labeled and wired to open MapAccountActivity.
		mbaidu = (TextView) view.findViewById(R.id.tv_header_right);
		mbaidu.setText("列表展示");
		mbaidu.setOnClickListener(mbaiduoOnClickListener);
	}

	public OnClickListener mbaiduoOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), MapAccountActivity.class);
			startActivity(intent);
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

	/**
	 * true makes the right-hand header text visible and false removes it from the layout; it
	 * relies on initView having already set mbaidu.
	 */
	@Override
	public void onLoadChildFragment(boolean isShow) {
		CommonUtils.log("-----------> onLoadChildFragment isShow:" + isShow);
		if (isShow) {
			mbaidu.setVisibility(View.VISIBLE);
		} else {
			mbaidu.setVisibility(View.GONE);
		}
	}
}
