package com.melnovel.kuaigo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.pojo.CompanyInvestorsInfo;
import com.melnovel.kuaigo.util.StringUtils;

import java.util.List;

/**
 * 企业投资人列表：投资人、投资金额、持股比例。
 * Rows use item_two_line; lines without a value are hidden. The list given is kept, not copied.
 */
public class MyCompanyInvestorsInfoAdapter extends BaseAdapter {

	private Context mContext;
	private List<CompanyInvestorsInfo> mList;

	public MyCompanyInvestorsInfoAdapter(Context context, List<CompanyInvestorsInfo> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Null adds nothing.
	 */
	public void appendToList(List<CompanyInvestorsInfo> list) {
		if (list != null) {
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public CompanyInvestorsInfo getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_two_line, null);
			holder.first_title = (TextView) convertView.findViewById(R.id.first_title);
			holder.second_title = (TextView) convertView.findViewById(R.id.second_title);
			holder.third_title = (TextView) convertView.findViewById(R.id.third_title);
			holder.forth_title = (TextView) convertView.findViewById(R.id.forth_title);
			holder.fifth_title = (TextView) convertView.findViewById(R.id.fifth_title);
			convertView.findViewById(R.id.sixth_title).setVisibility(View.GONE);
			convertView.findViewById(R.id.item_two_line_arrow).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CompanyInvestorsInfo item = mList.get(position);
		setLine(holder.first_title, item.getInvestorName());
		setLine(holder.second_title, item.getInvestorAmount() == null ? null
				: "投资金额：" + StringUtils.formatThousandDoubleToString(item.getInvestorAmount()) + "元");
		setLine(holder.third_title, item.getPercentage() == null ? null
				: "持股比例：" + StringUtils.formatMoneyWithoutRMB(item.getPercentage()) + "%");
		setLine(holder.forth_title, null);
		setLine(holder.fifth_title, null);
		return convertView;
	}

	private static void setLine(TextView view, String text) {
		view.setText(text);
		view.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	class ViewHolder {
		public TextView first_title;
		public TextView second_title;
		public TextView third_title;
		public TextView forth_title;
		public TextView fifth_title;
	}
}
