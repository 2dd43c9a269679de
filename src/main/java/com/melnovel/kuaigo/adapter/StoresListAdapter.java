/*
 * Lists work areas by name from WorkAreaInfo items, one text line per row. getView inflates
 * item_work_area_list only for new rows, keeps its text view in a ViewHolder tag and sets the area
 * name on every call, so a recycled row never shows a stale name.
 */
package com.melnovel.kuaigo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.pojo.WorkAreaInfo;

import java.util.List;

/**
 * 工作区域列表：每行一个区域名称。
 */
public class StoresListAdapter extends BaseAdapter {

	private Context mContext;
	private List<WorkAreaInfo> mList;

	public StoresListAdapter(Context context, List<WorkAreaInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public WorkAreaInfo getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_work_area_list, null);
			// The layout's tv_city_name view holds the area name.
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(mList.get(position).getAreaName());
		return convertView;
	}

	class ViewHolder {
		public TextView tv_name;
	}
}
