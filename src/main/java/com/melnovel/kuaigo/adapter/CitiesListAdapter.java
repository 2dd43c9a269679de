/*
 * Shows WorkAreaInfo names as a single-column list in which one row is highlighted. The
 * highlighted index is held in mSelectPosition. setSelectPosition changes it and redraws, and
 * getView colours each row by comparing its position with that index. Rows are recycled through a
 * ViewHolder stored in the row's tag.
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

import java.util.ArrayList;
import java.util.List;

public class CitiesListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The empty list created here is replaced by the constructor argument, so appendToList adds to
	 * the caller's list.
	 */
	private List<WorkAreaInfo> mList = new ArrayList<WorkAreaInfo>();
	/**
	 * The index starts at 0, so the first row is highlighted until setSelectPosition is called.
	 */
	private int mSelectPosition;
	public CitiesListAdapter(Context context,List<WorkAreaInfo> list) {
		this.mContext = context;
		this.mList = list;
	}
	public void appendToList(List<WorkAreaInfo> nlist) {
		if (nlist != null) {
			mList.addAll(nlist);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * The index is not checked against the list size; a value with no matching row leaves every
	 * row unhighlighted. notifyDataSetChanged rebinds the visible rows so that the colours move.
	 */
	public void setSelectPosition(int inPosition){
		this.mSelectPosition = inPosition;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList.size();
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
		WorkAreaInfo item = mList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_work_area_list, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_city_name);
	        convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set both the text colour and the background, so a recycled row never keeps
		// a previous highlight. The selected row is black on white, and the others are white on
		// gray.
		if(mSelectPosition == position){
			holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.tv_name.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		else{
			holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.tv_name.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
		}

		holder.tv_name.setText(item.getAreaName());
		return convertView;
	}
	
	
	class ViewHolder {
		public TextView tv_name;
	}
}
