package com.melnovel.kuaigo.adapter;

import android.content.Context;

import com.melnovel.kuaigo.R;

import java.util.List;

/**
 * Rows of item_two_line showing the lines {@link #lines} gives for an item on first_title ..
 * fifth_title; missing or null lines are hidden, and so are sixth_title and the arrow. The list
 * given is kept, not copied.
 */
public abstract class TwoLineAdapter<T> extends CommonAdapter<T> {

	/**
	 * The array order is the line order. A longer array from lines is cut to five entries.
	 */
	private static final int[] LINE_IDS = { R.id.first_title, R.id.second_title, R.id.third_title,
			R.id.forth_title, R.id.fifth_title };

	public TwoLineAdapter(Context context, List<T> list) {
		super(context, list, R.layout.item_two_line);
	}

	/** The item's lines, first line first; at most five are shown. */
	protected abstract String[] lines(T item);

	@Override
	public void replaces(BaseViewHolder holder, T item) {
		// Hidden on every bind, since this adapter never fills these views.
		holder.setVisible(R.id.sixth_title, false);
		holder.setVisible(R.id.item_two_line_arrow, false);
		// lines must not return null, since its length is read.
		String[] lines = lines(item);
		for (int i = 0; i < LINE_IDS.length; i++) {
			// Slots past the array's end get null and are hidden. Every slot is set on each bind
			// so a recycled row keeps no earlier text.
			String text = i < lines.length ? lines[i] : null;
			holder.setText(LINE_IDS[i], text);
			holder.setVisible(LINE_IDS[i], text != null);
		}
	}
}
