/*
 * Lists functions from AccountantToExpertiseInfo items, with a selection checkbox and a price
 * button in each row. The constructor seeds the shared selection map, and getView rebinds the
 * name, price label, button handler and checkbox state on every call. The screen reads the map
 * through getIsSelected and the items through getListData.
 */
package com.melnovel.kuaigo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.listener.OnListViewBtnClickListener;
import com.melnovel.kuaigo.pojo.AccountantToExpertiseInfo;
import com.melnovel.kuaigo.util.StringUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 简历第二步的职能列表：复选框、职能名称和价格按钮（点击修改价格）。
 * The checked state of each row is kept by position in a static map, filled with false for
 * every row when the adapter is built; the price button reports its row through
 * OnListViewBtnClickListener.
 */
public class ExpertiseListAdapter extends BaseAdapter {

	/**
	 * Static and keyed by position: a new adapter replaces it for every user, and rows added after
	 * construction have no entry until one is put.
	 */
	private static HashMap<Integer, Boolean> isSelected;

	private Context mContext;
	private List<AccountantToExpertiseInfo> mList;
	private OnListViewBtnClickListener mOnListViewBtnClickListener;

	public ExpertiseListAdapter(Context context, List<AccountantToExpertiseInfo> list) {
		mContext = context;
		mList = list;
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < getCount(); i++) {
			isSelected.put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Until this is set, price button taps are ignored.
	 */
	public void setOnListViewBtnClickListener(OnListViewBtnClickListener listener) {
		mOnListViewBtnClickListener = listener;
	}

	public List<AccountantToExpertiseInfo> getListData() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public AccountantToExpertiseInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expertise_listview, null);
			holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
			holder.tv_expertise_name = (TextView) convertView.findViewById(R.id.tv_expertise_name);
			holder.btn_price = (Button) convertView.findViewById(R.id.btn_price);
			// The row click toggles the box; a focusable button would swallow row clicks.
			holder.cb_select.setClickable(false);
			holder.cb_select.setFocusable(false);
			// Only focus is removed from the button, so unlike the checkbox it still takes taps
			// itself.
			holder.btn_price.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AccountantToExpertiseInfo item = mList.get(position);
		holder.tv_expertise_name.setText(item.getExpertiseName());
		// A null price shows 设置价格 in place of a formatted amount; a price of 0 is still shown as
		// an amount.
		if (item.getPrice() != null) {
			holder.btn_price.setText("¥" + StringUtils.formatThousandDoubleToString(item.getPrice()));
		} else {
			holder.btn_price.setText("设置价格");
		}
		// A new listener is made on every bind and captures this call's position and item, so a
		// recycled row reports the row it now shows, not the one it was inflated for.
		holder.btn_price.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnListViewBtnClickListener != null) {
					mOnListViewBtnClickListener.onClick(v, position, item);
				}
			}
		});
		Boolean checked = isSelected.get(position);
		holder.cb_select.setChecked(checked != null && checked);
		return convertView;
	}

	public static class ViewHolder {
		public CheckBox cb_select;
		public TextView tv_expertise_name;
		public Button btn_price;
	}
}
