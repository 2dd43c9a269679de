/*
 * Shows ApplyViewInfo items as list rows built from item_apply_list_listview, each showing the
 * applied content, the applicant, the result and the date. appendToList adds to the same list
 * object the constructor received and then redraws. Each row's child views are found once, cached
 * in a ViewHolder set as the row's tag, and rebound on every getView call.
 */
package com.melnovel.kuaigo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.pojo.ApplyViewInfo;
import com.melnovel.kuaigo.util.DateUtils;

import java.util.List;

public class ApplyInfoListAdapter extends BaseAdapter {
	private Context mContext;
	List<ApplyViewInfo> mList;
	ViewHolder holder;

	public ApplyInfoListAdapter(Context context,List<ApplyViewInfo> list) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * A null argument is ignored; otherwise the items are appended to the shared list and
	 * notifyDataSetChanged triggers a rebind of the visible rows.
	 */
	public void appendToList(List<ApplyViewInfo> nlist) {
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
	public ApplyViewInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApplyViewInfo item = mList.get(position);
		if (item != null) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_apply_list_listview, null);
				holder.tv_bill_title = (TextView) convertView.findViewById(R.id.tv_bill_title);
				holder.tv_apply_user = (TextView) convertView.findViewById(R.id.tv_apply_user);
				holder.tv_apply_date = (TextView) convertView.findViewById(R.id.tv_apply_date);
				holder.tv_apply_result = (TextView) convertView.findViewById(R.id.tv_apply_result);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_bill_title.setText(item.getApplyContent());
			// The applicant name gets a fixed label in front of it.
			holder.tv_apply_user.setText("申请人:"+item.getAccountantName());
			holder.tv_apply_result.setText(item.getApplyResult());
			// The result text also picks the text colour: "通过" is shown green, "待审核" blue and "拒绝"
			// red; any other value leaves the colour the view already had.
			if(item.getApplyResult().equals("通过")){
				holder.tv_apply_result.setTextColor(mContext.getResources().getColor(R.color.green_price));
			}else if(item.getApplyResult().equals("待审核")){
				holder.tv_apply_result.setTextColor(mContext.getResources().getColor(R.color.blue_header));
			}else if(item.getApplyResult().equals("拒绝")){
				holder.tv_apply_result.setTextColor(mContext.getResources().getColor(R.color.red));
			}

			// The date line is written only when a date exists, and it is formatted through
			// DateUtils.simpleDateFormat.
			if(item.getDateAdded() != null){
				holder.tv_apply_date.setText("申请日期:"+DateUtils.simpleDateFormat(item.getDateAdded()));
			}

		}
		return convertView;
	}


	/**
	 * Caches the four text views of one row so that findViewById runs only when the row is first
	 * inflated.
	 */
	class ViewHolder {
		public TextView tv_bill_title;
		public TextView tv_apply_user;
		public TextView tv_apply_date;
		public TextView tv_apply_result;
	}
}
