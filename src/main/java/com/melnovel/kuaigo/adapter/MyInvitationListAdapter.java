package com.melnovel.kuaigo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.pojo.MyInvitiionInfo;
import com.melnovel.kuaigo.util.StringUtils;

import java.util.List;

/**
 * 我的工作邀请列表：企业名称、邀请时间、金额、状态。
 * Rows use item_two_line; lines without a value are hidden. The list given is kept, not copied.
 */
public class MyInvitationListAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyInvitiionInfo> mList;

	public MyInvitationListAdapter(Context context, List<MyInvitiionInfo> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Null adds nothing.
	 */
	public void appendToList(List<MyInvitiionInfo> list) {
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
	public MyInvitiionInfo getItem(int position) {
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

		MyInvitiionInfo item = mList.get(position);
		setLine(holder.first_title, item.getCompanyName());
		setLine(holder.second_title, TextUtils.isEmpty(item.getInvitationTime()) ? null
				: "邀请时间：" + item.getInvitationTime());
		setLine(holder.third_title, item.getPrice() == null ? null
				: "金额：" + StringUtils.formatThousandDoubleToString(item.getPrice()));
		setLine(holder.forth_title, TextUtils.isEmpty(item.getInvitationState()) ? null
				: "状态：" + item.getInvitationState());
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
