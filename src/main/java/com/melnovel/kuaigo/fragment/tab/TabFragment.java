package com.melnovel.kuaigo.fragment.tab;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.melnovel.kuaigo.view.LoadingProgressDialog;

/**
 * Base of the pages a BaseTabHostFragment shows. The host asks isLoaded() when a page is shown
 * and calls loadDatas() while it is false, and tells the page when it is shown or hidden.
 */
public abstract class TabFragment extends Fragment {

	/** Created when the page is attached, so loadDatas() can show it right away. */
	protected LoadingProgressDialog mLoadingProgressDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// On a later attach the dialog made at the first attach is kept, with the first Activity.
		if (mLoadingProgressDialog == null) {
			mLoadingProgressDialog = new LoadingProgressDialog(activity);
		}
	}

	/** true once the page's data has been loaded */
	public abstract boolean isLoaded();

	/** loads the page's data */
	public abstract void loadDatas();

	/** the page has become the visible one */
	public abstract void isShowFragment();

	/** the page is no longer the visible one */
	public abstract void isHideFragment();
}
