/*
 * Fills a grid of bill images from BillInfo items, with a checkbox in each cell. getView loads
 * each cell's picture from getBillPath through the shared ImageLoader and copies that cell's map
 * entry into the checkbox. Callers reach the map through getIsSelected.
 */
package com.melnovel.kuaigo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.imageloader.ImageLoaderUtil;
import com.melnovel.kuaigo.pojo.BillInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 票据图片表格：每格一张票据图片和一个复选框。
 * The checked state of each cell is kept by position in a static map, filled with false for
 * every cell when the adapter is built; the screen toggles it on clicks.
 */
public class BillDetailListAdapter extends BaseAdapter {

	/**
	 * Static, so every instance shares one map and the newest adapter's constructor overwrites it.
	 * Keys are positions, so an entry stays with the position, not the bill, if the list order
	 * changes.
	 */
	private static HashMap<Integer, Boolean> isSelected;

	private Context mContext;
	private List<BillInfo> mList;
	private ImageLoader imageLoader;

	public BillDetailListAdapter(Context context, List<BillInfo> list) {
		mContext = context;
		mList = list;
		imageLoader = ImageLoader.getInstance();
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < getCount(); i++) {
			isSelected.put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public BillInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_gridview, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
			// The checkbox takes neither clicks nor focus, so a tap on the cell reaches the grid's
			// item click handling.
			holder.cb_select.setClickable(false);
			holder.cb_select.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BillInfo item = mList.get(position);
		imageLoader.displayImage(item.getBillPath(), holder.iv_image,
				ImageLoaderUtil.getInstants().getDisplayImageOptions(false, R.drawable.icon_default),
				ImageLoaderUtil.getAnimateFirstDisplayListener());
		// Shown on every bind, whatever the layout's default visibility is.
		holder.cb_select.setVisibility(View.VISIBLE);
		Boolean checked = isSelected.get(position);
		// A position with no entry, such as one added after construction, shows unchecked instead
		// of throwing on unboxing null.
		holder.cb_select.setChecked(checked != null && checked);
		return convertView;
	}

	public static class ViewHolder {
		public ImageView iv_image;
		public CheckBox cb_select;
	}
}
