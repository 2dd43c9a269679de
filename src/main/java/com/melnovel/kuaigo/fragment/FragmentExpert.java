/*
 * Builds the two expert tabs: it makes the TabInfo list, passes it to the base class's initTabView
 * and setPageInfo, then installs one page per tab with updateTabs. This order is needed because
 * updateTabs uses the ViewPager found by initTabView. The header title is set after the tabs.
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
import com.melnovel.kuaigo.fragment.tab.TabFragmentExpert;
import com.melnovel.kuaigo.fragment.tab.TabFragmentExpertTopic;
import com.melnovel.kuaigo.fragment.tab.TabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家 tab host for accountants and experts: 专家 (experts and categories) and 专家精选 (expert
 * picks).
 */
public class FragmentExpert extends BaseTabHostFragment {
	/**
	 * Tab ids stored in each TabInfo; the page for each tab is still matched by its index in the
	 * list.
	 */
	protected static final int TAB_ID_EXPERT = 0;
	protected static final int TAB_ID_EXPERT_TOPIC = 1;

	private TextView mTitleTV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the layout must hold the tab bar, view pager and header title
		// this class looks up.
		View main = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_moments, null);

		// Pages are matched to tabs by index.
		List<TabInfo> tabs = new ArrayList<TabInfo>();
		tabs.add(new TabInfo(TAB_ID_EXPERT, "专家"));
		tabs.add(new TabInfo(TAB_ID_EXPERT_TOPIC, "专家精选"));

		initTabView(main, tabs.size());
		setPageInfo(tabs);

		List<Fragment> childFragments = new ArrayList<Fragment>();
		childFragments.add(TabFragmentExpert.newInstance(tabs.get(0)));
		childFragments.add(TabFragmentExpertTopic.newInstance(tabs.get(1)));

		updateTabs(childFragments);
		initView(main);

		return main;
	}

	private void initView(View view) {
		mTitleTV = (TextView) view.findViewById(R.id.tv_header_title);
		mTitleTV.setText("专家");
	}
}
