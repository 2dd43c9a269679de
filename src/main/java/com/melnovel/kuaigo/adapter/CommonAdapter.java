package com.melnovel.kuaigo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Shared list adapter: rows are inflated from layoutId through {@link BaseViewHolder}, and
 * subclasses only bind an item in {@link #replaces}. The list given is kept, not copied.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	// Private, so inner subclasses keep reaching their enclosing screen's own mContext.
	private Context mAdapterContext;
	/**
	 * appendToList adds into this same list, so the caller's list grows too.
	 */
	protected List<T> datas;
	private final int mLayoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		this.mAdapterContext = context;
		this.datas = datas;
		this.mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder holder = BaseViewHolder.get(mAdapterContext, convertView, parent, mLayoutId);
		replaces(holder, getItem(position));
		return holder.getConvertView();
	}

	/**
	 * Null adds nothing.
	 */
	public void appendToList(List<T> list) {
		if (list != null) {
			// Notified only after adding, so the list redraws with the new rows.
			datas.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * The date part of a "yyyy-MM-dd HH:mm:ss" string; other strings are returned as given, null
	 * as "".
	 */
	protected String getDate(String s) {
		if (s == null) {
			return "";
		}
		// Example: a space at index 10 gives the first 10 characters. With no space, or a space at
		// index 0, the whole string is returned.
		int index = s.indexOf(' ');
		return index > 0 ? s.substring(0, index) : s;
	}

	public abstract void replaces(BaseViewHolder holder, T item);
}
