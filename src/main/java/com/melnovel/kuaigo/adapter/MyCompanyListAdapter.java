package com.melnovel.kuaigo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.pojo.MyCompanyInfo;
import com.melnovel.kuaigo.util.DateUtils;
import com.melnovel.kuaigo.util.StringUtils;

import java.util.List;

/**
 * 会计的企业列表：企业名称、服务期限、合同金额、服务状态。
 * Rows use item_two_line; lines without a value are hidden. The list given is kept, not copied.
 */
public class MyCompanyListAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyCompanyInfo> mList;

	public MyCompanyListAdapter(Context context, List<MyCompanyInfo> list) {
		mContext = context;
		mList = list;
	}

	/** The row's first line: the company's name. */
	protected String firstLine(MyCompanyInfo item) {
		return item.getCompanyName();
	}

	/**
	 * Null adds nothing.
	 */
	public void appendToList(List<MyCompanyInfo> list) {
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
	public MyCompanyInfo getItem(int position) {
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

		MyCompanyInfo item = mList.get(position);
		setLine(holder.first_title, firstLine(item));
		setLine(holder.second_title, contractPeriod(item));
		setLine(holder.third_title, item.getContractPrice() == null ? null
				: "合同金额：" + StringUtils.formatThousandDoubleToString(item.getContractPrice()) + "元");
		setLine(holder.forth_title, item.isIsValid() ? "服务中" : "已终止");
		setLine(holder.fifth_title, null);
		return convertView;
	}

	/** 服务期限 start--end, or null when either date is missing. */
	private static String contractPeriod(MyCompanyInfo item) {
		if (item.getStartTime() == null || item.getEndTime() == null) {
			return null;
		}
		return "服务期限：" + DateUtils.simpleDateFormat(item.getStartTime()) + "--"
				+ DateUtils.simpleDateFormat(item.getEndTime());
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
