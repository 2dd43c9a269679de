/*
 * Wraps another PagerAdapter so that page count, page creation and removal, item positions, saved
 * state and data-set observers all come from the wrapped one; a wrapped adapter with five pages
 * gives a pager of five pages.
 */
package com.melnovel.kuaigo.adapter;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 广告轮播的 PagerAdapter：把每个调用交给被包装的 adapter，供 AdsViewPager.setInfinateAdapter 使用。
 */
public class AdsViewPagerAdapter extends PagerAdapter {

	private PagerAdapter mAdapter;

	public AdsViewPagerAdapter(PagerAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public int getCount() {
		return mAdapter.getCount();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return mAdapter.isViewFromObject(view, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The wrapped adapter adds the page to the container itself; the object it returns is
		// passed back unchanged to isViewFromObject and destroyItem.
		return mAdapter.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mAdapter.destroyItem(container, position, object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		mAdapter.startUpdate(container);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		mAdapter.finishUpdate(container);
	}

	@Override
	public int getItemPosition(Object object) {
		return mAdapter.getItemPosition(object);
	}

	@Override
	public Parcelable saveState() {
		return mAdapter.saveState();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		mAdapter.restoreState(state, loader);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers are registered on the wrapped adapter, so that adapter's notifyDataSetChanged
		// reaches them.
		mAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mAdapter.unregisterDataSetObserver(observer);
	}
}
