/*
 * Shows JobInfo items as list rows built from item_company_job_listview, each with the job name,
 * type, monthly salary and status. appendToList adds to the list object given to the constructor
 * and asks the view to rebind. Each row's child views are looked up once and reused through a
 * ViewHolder kept in the row's tag.
 */
package com.melnovel.kuaigo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.pojo.JobInfo;
import com.melnovel.kuaigo.util.StringUtils;

import java.util.List;

public class CompanyJobListAdapter extends BaseAdapter {
	private Context mContext;
	List<JobInfo> mList;
	ViewHolder holder;

	public CompanyJobListAdapter(Context context,List<JobInfo> list) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * A null argument is ignored; otherwise the jobs are appended to the shared list and
	 * notifyDataSetChanged refreshes the rows.
	 */
	public void appendToList(List<JobInfo> nlist) {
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
	public JobInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position and is not tied to a particular job.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JobInfo item = mList.get(position);
		if (item != null) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_company_job_listview, null);
				holder.tv_job_name = (TextView) convertView.findViewById(R.id.tv_job_name);
				holder.tv_jobtype = (TextView) convertView.findViewById(R.id.tv_jobtype);
				holder.tv_salary = (TextView) convertView.findViewById(R.id.tv_salary);
				holder.tv_work_status = (TextView) convertView.findViewById(R.id.tv_work_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_job_name.setText(item.getJobName());
			holder.tv_jobtype.setText("工作类型："+ item.getJobType());
			// The salary is passed through StringUtils.formatThousandDoubleToString before the
			// label is put in front of it.
			holder.tv_salary.setText("月薪："+StringUtils.formatThousandDoubleToString(item.getSalary()));
			// The status is shown exactly as stored on the item.
			holder.tv_work_status.setText(item.getStatus());
		}
		return convertView;
	}


	class ViewHolder {
		public TextView tv_job_name;
		public TextView tv_jobtype;
		public TextView tv_salary;
		public TextView tv_work_status;
	}
}
