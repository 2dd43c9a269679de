package com.melnovel.kuaigo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.pojo.ExpertToCompanyVewInfo;
import com.melnovel.kuaigo.util.DateUtils;

import java.util.List;

/**
 * 专家监管的企业列表：企业名称、监管期限。
 * Rows use item_two_line; lines without a value are hidden. The list given is kept, not copied.
 */
public class MyExpertToCompanyListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ExpertToCompanyVewInfo> mList;

	public MyExpertToCompanyListAdapter(Context context, List<ExpertToCompanyVewInfo> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Null adds nothing.
	 */
	public void appendToList(List<ExpertToCompanyVewInfo> list) {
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
	public ExpertToCompanyVewInfo getItem(int position) {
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

		ExpertToCompanyVewInfo item = mList.get(position);
		setLine(holder.first_title, item.getCompanyName());
		setLine(holder.second_title, item.getStartTime() == null || item.getEndTime() == null ? null
				: "监管期限：" + DateUtils.simpleDateFormat(item.getStartTime()) + "--"
						+ DateUtils.simpleDateFormat(item.getEndTime()));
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
