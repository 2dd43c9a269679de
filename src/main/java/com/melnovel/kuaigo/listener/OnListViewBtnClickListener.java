package com.melnovel.kuaigo.listener;

import android.view.View;

/**
 * ListView 按钮点击事件 Listener
 * 
 */
public interface OnListViewBtnClickListener {
	/**
	 * 
	 * @param v
	 *            按钮类型
	 * @param position
	 *            按钮在Listview中的position
	 * @param obj
	 *            按钮所在的item对象
	 */
	public void onClick(View v, int position, Object obj);
}
