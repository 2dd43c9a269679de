/*
 * Binds JobInfo records to item_jobinfos_listview rows, showing job name, company, monthly salary,
 * job type and work area, with no images. The caller's list is held by reference and grown by
 * appendToList. Each row's child views are found once and cached in a ViewHolder kept as the row's
 * tag.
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
import com.melnovel.kuaigo.pojo.JobInfo;
import com.melnovel.kuaigo.util.StringUtils;

import java.util.List;

public class JobInfoListAdapter extends BaseAdapter {

	private Context mContext;
	List<JobInfo> mList;
	/**
	 * Reassigned for each row in getView; it keeps no state between calls.
	 */
	ViewHolder holder;

	public JobInfoListAdapter(Context mContext, List<JobInfo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
	}

	public void appendToList(List<JobInfo> to) {
		if (to != null) {
			mList.addAll(to);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public JobInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JobInfo info = mList.get(position);
		// A null entry leaves convertView unbound and returns it unchanged.
		if (info != null) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jobinfos_listview, null);
				holder.tv_job_name = (TextView) convertView
						.findViewById(R.id.tv_job_name);
				holder.tv_company_name = (TextView) convertView
						.findViewById(R.id.tv_company_name);
				holder.tv_salary = (TextView) convertView
						.findViewById(R.id.tv_salary);
				// Found as a Button but stored in a TextView field, which is enough because only
				// its text is set.
				holder.btn_job_type = (Button) convertView
						.findViewById(R.id.btn_job_type);
				holder.tv_work_area = (TextView) convertView
						.findViewById(R.id.tv_work_area);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_job_name.setText(info.getJobName());
			holder.tv_company_name.setText(String.valueOf(info.getCompanyName()));
			// The salary goes through StringUtils.formatMoneyWithoutRMB and then gets the 元/月
			// suffix, marking the amount as per month.
			holder.tv_salary.setText(String.valueOf(StringUtils.formatMoneyWithoutRMB(info.getSalary())) + "元/月");
			holder.btn_job_type.setText(info.getJobType());
			holder.tv_work_area.setText(String.valueOf(info.getAreaName()));

		}

		return convertView;
	}

	class ViewHolder {
		public TextView tv_job_name;
		public TextView tv_company_name;
		public TextView tv_salary;
		public TextView btn_job_type;
		public TextView tv_work_area;
	}
}
