/*
 * Keeps a tab bar of TextViews and a ViewPager of child pages in step by position. initTabView
 * finds the views and listens for page changes, setPageInfo builds one tab per TabInfo, and
 * updateTabs installs the pages. Tab clicks and swipes both lead to onPageSelected, which recolors
 * the tabs and calls showTab. showTab records the shown page in mShownIndex so that each
 * TabFragment is loaded once, hidden when left and shown when reached, even when its view is
 * created later.
 */
package com.melnovel.kuaigo.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.fragment.tab.PageInfo;
import com.melnovel.kuaigo.fragment.tab.TabFragment;
import com.melnovel.kuaigo.fragment.tab.TabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标签栏的页面：上方一排标签，下方 ViewPager 放各标签的 TabFragment。
 * 子类在 onCreateView 中依次调用 initTabView、setPageInfo、updateTabs。
 * 布局中需有 R.id.tab_layout (标签栏，LinearLayout) 和 R.id.view_pager (ViewPager)。
 * 切换到某个标签时，其 TabFragment 未加载过则调用 loadDatas()，并调用 isShowFragment()；
 * 离开的标签调用 isHideFragment()。
 */
public class BaseTabHostFragment extends Fragment {

	private static final int COLOR_TAB_NORMAL = Color.parseColor("#666666");
	private static final int COLOR_TAB_SELECTED = Color.parseColor("#2E8DEF");

	protected ViewPager mViewPager;

	protected LinearLayout mTabLayout;

	protected PageInfo mPageInfo = new PageInfo();

	private List<Fragment> mFragments = new ArrayList<Fragment>();

	private List<TextView> mTabViews = new ArrayList<TextView>();

	/** 当前显示(已调用isShowFragment)的标签，-1表示还没有 */
	private int mShownIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 找到布局中的标签栏和 ViewPager
	 */
	protected void initTabView(View root, int tabCount) {
		mTabLayout = (LinearLayout) root.findViewById(R.id.tab_layout);
		mViewPager = (ViewPager) root.findViewById(R.id.view_pager);
		// Keeps all other pages alive, e.g. 3 tabs give a limit of 2; the max keeps the limit at 1
		// or more for a single tab.
		mViewPager.setOffscreenPageLimit(Math.max(1, tabCount - 1));
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mPageInfo.pageIndex = position;
				updateTabState(position);
				showTab(position);
			}
		});
		// Overwritten by setPageInfo with the real tab count.
		mPageInfo.page_count = tabCount;
	}

	/**
	 * 按标签信息生成标签栏
	 */
	protected void setPageInfo(List<TabInfo> tabs) {
		mPageInfo.tabs = tabs;
		mPageInfo.page_count = tabs.size();
		mPageInfo.pageIndex = 0;
		mTabViews.clear();
		mTabLayout.removeAllViews();
		for (int i = 0; i < tabs.size(); i++) {
			final int position = i;
			TextView tab = new TextView(getActivity());
			tab.setText(tabs.get(i).name);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			// Converts 10 dp to pixels, e.g. 20 px at density 2.
			int padding = (int) (10 * getResources().getDisplayMetrics().density);
			tab.setPadding(0, padding, 0, padding);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			// Zero width with weight 1 makes all tabs share the bar's width equally.
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			mTabViews.add(tab);
		}
		updateTabState(0);
	}

	/**
	 * 放入各标签的页面，顺序与 setPageInfo 的标签一致
	 */
	protected void updateTabs(List<Fragment> fragments) {
		mFragments = new ArrayList<Fragment>(fragments);
		// Reset so that the current page is shown again for the new list, even if its index
		// matches the old one.
		mShownIndex = -1;
		// Must run before setAdapter, or the adapter would attach the old restored pages instead
		// of these.
		removeRestoredPages();
		mViewPager.setAdapter(new TabPagerAdapter());
		// setPageInfo resets pageIndex to 0, so this normally opens the first tab; the check falls
		// back to 0 when there are fewer pages than tabs.
		mViewPager.setCurrentItem(mPageInfo.pageIndex < mFragments.size() ? mPageInfo.pageIndex : 0);
	}

	/**
	 * 系统重建时恢复的旧标签页会被 ViewPager 按标签名复用，先移除，让刚建的页面显示
	 */
	private void removeRestoredPages() {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < mFragments.size(); i++) {
			// Builds the tag FragmentPagerAdapter gives its pages, from the ViewPager id and the
			// position used as item id.
			Fragment restored = fm.findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + i);
			if (restored != null) {
				ft.remove(restored);
			}
		}
		ft.commit();
		// Runs the removal at once so it is done before the new adapter looks pages up by tag.
		fm.executePendingTransactions();
	}

	public int getCurrentTab() {
		return mPageInfo.pageIndex;
	}

	private void updateTabState(int position) {
		for (int i = 0; i < mTabViews.size(); i++) {
			mTabViews.get(i).setTextColor(i == position ? COLOR_TAB_SELECTED : COLOR_TAB_NORMAL);
			mTabViews.get(i).setSelected(i == position);
		}
	}

	/**
	 * 标签页已创建视图时：隐藏上一个，加载并显示当前的
	 */
	private void showTab(int position) {
		// Skips repeats of the page already shown and positions outside the page list.
		if (position == mShownIndex || position < 0 || position >= mFragments.size()) {
			return;
		}
		Fragment fragment = mFragments.get(position);
		if (fragment.getView() == null) {
			// 视图还没创建，等 ViewPager 创建后(finishUpdate)再显示
			return;
		}
		// The previous page is hidden only once the new one has a view and is about to be shown.
		if (mShownIndex >= 0 && mShownIndex < mFragments.size()
				&& mFragments.get(mShownIndex) instanceof TabFragment) {
			((TabFragment) mFragments.get(mShownIndex)).isHideFragment();
		}
		mShownIndex = position;
		if (fragment instanceof TabFragment) {
			TabFragment tab = (TabFragment) fragment;
			if (!tab.isLoaded()) {
				tab.loadDatas();
			}
			tab.isShowFragment();
		}
	}

	private class TabPagerAdapter extends FragmentPagerAdapter {

		TabPagerAdapter() {
			super(getChildFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return position < mPageInfo.tabs.size() ? mPageInfo.tabs.get(position).name : null;
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			// Covers pages whose view did not exist yet when they were selected, and the starting
			// page, which gets no onPageSelected.
			showTab(mViewPager.getCurrentItem());
		}
	}
}
