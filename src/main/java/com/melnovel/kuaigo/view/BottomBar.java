/*
 * Builds a row of four equal-width text tabs in code and highlights the chosen one.
 * setSelectedFragment both highlights and notifies the listener, while setSelectedButtonState
 * changes colors without any callback.
 */
package com.melnovel.kuaigo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovel.kuaigo.R;

/**
 * 主界面底部导航栏：首页 / 专家 / 圈子 / 我的 (index 0..3).
 * A tap highlights the item and reports its index through OnItemChangedListener.
 */
public class BottomBar extends LinearLayout {

	private static final String[] ITEM_NAMES = { "首页", "专家", "圈子", "我的" };

	/**
	 * Indexed in the same order as ITEM_NAMES; index 2 is the item hidden by setMomentsVisible.
	 */
	private TextView[] mItems = new TextView[ITEM_NAMES.length];
	private OnItemChangedListener mListener;

	public BottomBar(Context context) {
		super(context);
		init(context);
	}

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < ITEM_NAMES.length; i++) {
			// Copied into a final local so each click listener keeps its own index.
			final int index = i;
			TextView item = new TextView(context);
			item.setText(ITEM_NAMES[i]);
			item.setGravity(Gravity.CENTER);
			item.setPadding(0, padding, 0, padding);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectedFragment(index);
				}
			});
			mItems[i] = item;
			// Width 0 with weight 1 splits the row evenly; a GONE item drops out and the rest
			// widen.
			addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// The first tab starts highlighted without calling the listener, which cannot be set yet
		// inside the constructor.
		setSelectedButtonState(0);
	}

	public void setOnItemChangedListener(OnItemChangedListener listener) {
		mListener = listener;
	}

	/**
	 * 圈子 is shown to accountants and experts only.
	 */
	public void setMomentsVisible(boolean visible) {
		mItems[2].setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Highlights the item and tells the listener to show its page.
	 */
	public void setSelectedFragment(int index) {
		setSelectedButtonState(index);
		if (mListener != null) {
			mListener.onItemChanged(index);
		}
	}

	/**
	 * Highlights the item only.
	 */
	public void setSelectedButtonState(int index) {
		for (int i = 0; i < mItems.length; i++) {
			// An index outside 0..3 leaves every tab unhighlighted.
			mItems[i].setSelected(i == index);
			mItems[i].setTextColor(getResources().getColor(i == index ? R.color.blue_header : R.color.gray));
		}
	}

	public interface OnItemChangedListener {
		void onItemChanged(int index);
	}
}
