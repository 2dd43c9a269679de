/*
 * Shows UserAccount items as list rows built from the item_account_listview layout. The list given
 * to the constructor is kept by reference, so appendToList grows the caller's own list and then
 * asks the attached view to redraw. getView inflates a row only when no recycled view is passed
 * in; otherwise it reuses the ViewHolder stored as that row's tag.
 */
package com.melnovel.kuaigo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.pojo.UserAccount;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {
	private Context mContext;
	List<UserAccount> mList;
	ViewHolder holder;

	public AccountListAdapter(Context context,List<UserAccount> list) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * A null argument is ignored; otherwise the items go to the end of the shared list, and
	 * notifyDataSetChanged makes the view query getCount and getView again.
	 */
	public void appendToList(List<UserAccount> nlist) {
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
	public UserAccount getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it identifies a slot in the list, not a particular
		// account.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserAccount item = mList.get(position);
		if (item != null) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_account_listview, null);
				holder.tv_account_name = (TextView) convertView.findViewById(R.id.tv_account_name);
				holder.tv_degree = (TextView) convertView.findViewById(R.id.tv_degree);
				holder.tv_job = (TextView) convertView.findViewById(R.id.tv_job_type);
				// The image view is looked up and cached, but getView never sets an image on it.
				holder.imageView = (ImageView) convertView.findViewById(R.id.account_image);
		        convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_account_name.setText(item.getUserName());
			// The degree line is fixed text and does not come from the item.
			holder.tv_degree.setText("专业等级:数据暂无");
			holder.tv_job.setText("工作性质："+item.getJobSpecification());
		}
		return convertView;
	}


	class ViewHolder {
		public TextView tv_account_name;
		public TextView tv_degree;
		public ImageView imageView;
		public TextView tv_job;
	}
}
