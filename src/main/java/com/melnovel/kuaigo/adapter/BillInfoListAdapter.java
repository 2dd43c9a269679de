/*
 * Shows BillGroupViewInfo items as list rows built from item_billinfos_listview. Each row has a
 * group name, a period built from an optional year and month, a bill count and a download button.
 * appendToList extends the list passed to the constructor and redraws. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.melnovel.kuaigo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.pojo.BillGroupViewInfo;

import java.util.List;

public class BillInfoListAdapter extends BaseAdapter {
	private Context mContext;
	List<BillGroupViewInfo> mList;
	ViewHolder holder;

	public BillInfoListAdapter(Context context,List<BillGroupViewInfo> list) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * A null argument is ignored; otherwise the new groups are added to the end and the view is
	 * told to rebind.
	 */
	public void appendToList(List<BillGroupViewInfo> nlist) {
		if (nlist != null) {
			mList.addAll(nlist);
			this.notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public BillGroupViewInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BillGroupViewInfo item = mList.get(position);
		if (item != null) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_billinfos_listview, null);
				holder.tv_bill_title = (TextView) convertView.findViewById(R.id.tv_bill_title);
				holder.tv_bill_time = (TextView) convertView.findViewById(R.id.tv_bill_time);
				holder.tv_bill_num = (TextView) convertView.findViewById(R.id.tv_bill_num);
				holder.btn_bill_download = (Button) convertView.findViewById(R.id.btn_bill_download);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_bill_title.setText(item.getBillGroupName());
			// The period text is built from whichever parts are present. For example, with no year
			// and a month of 7 it is "7月", and with neither part it stays empty.
			StringBuffer time = new StringBuffer();
			if(item.getBillDateYear() != null){
				time.append(item.getBillDateYear());
				time.append("年");
			}
			if(item.getBillDateMonth() != null){
				time.append(item.getBillDateMonth());
				time.append("月");
			}
			// The length check puts an empty string on the view when neither year nor month was
			// appended.
			holder.tv_bill_time.setText(time.length() > 0?time.toString():"");
			holder.tv_bill_num.setText("票据数量:"+item.getBillCount());
			// The flag is an object that can be null. True hides the download button, false shows
			// it, and null also hides it, so the button is visible only for an explicit false.
			if(item.isIsChecked() != null){
				holder.btn_bill_download.setVisibility(item.isIsChecked()?View.GONE:View.VISIBLE);
			}else{
				holder.btn_bill_download.setVisibility(View.GONE);
			}
		}
		return convertView;
	}


	class ViewHolder {
		public TextView tv_bill_title;
		public TextView tv_bill_time;
		public TextView tv_bill_num;
		public Button btn_bill_download;
	}
}
