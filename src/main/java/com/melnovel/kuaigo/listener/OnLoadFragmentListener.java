/*
 * Single-method callback that receives a boolean refresh flag for loading a child fragment.
 */
package com.melnovel.kuaigo.listener;

public interface OnLoadFragmentListener {
	public void onLoadChildFragment(boolean isRefresh);
}
