package com.melnovel.kuaigo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.pojo.CompanyOtherInfo;

import java.util.List;

/**
 * 企业其他资料列表：每行一项资料名称（点击查看图片）。
 * Rows use item_two_line; lines without a value are hidden. The list given is kept, not copied.
 */
public class CompanyOtherInfoListAdapter extends BaseAdapter {

	private Context mContext;
	private List<CompanyOtherInfo> mList;

	public CompanyOtherInfoListAdapter(Context context, List<CompanyOtherInfo> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Null adds nothing.
	 */
	public void appendToList(List<CompanyOtherInfo> list) {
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
	public CompanyOtherInfo getItem(int position) {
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

		CompanyOtherInfo item = mList.get(position);
		setLine(holder.first_title, item.getOtherName());
		setLine(holder.second_title, null);
		setLine(holder.third_title, null);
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
