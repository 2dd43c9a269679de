/*
 * Binds sign-in records to ListView rows. Each row takes either a missed form or a signed form,
 * chosen by the record's exp field. A missed record shows its year, month and day with a red
 * label, and any other record shows the formatted sign-in time with a green label. The comment and
 * address lines always carry fixed prefixes. appendToList grows the caller's list in place and
 * redraws.
 */
package com.melnovel.kuaigo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.pojo.SignInInfo;
import com.melnovel.kuaigo.util.DateUtils;

import java.util.List;

/**
 * 签到信息列表
 */
public class SigninInfoListAdapter extends BaseAdapter {
	private Context mContext;
	List<SignInInfo> mList;
	/**
	 * Reassigned on every getView call and read only within that call.
	 */
	ViewHolder holder;

	public SigninInfoListAdapter(Context context, List<SignInInfo> list) {
		mContext = context;
		mList = list;
	}

	public void appendToList(List<SignInInfo> list) {
		if (list != null) {
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SignInInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SignInInfo info = mList.get(position);
		if (info != null) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_signin_listview, null);
				holder.tv_comment = (TextView) convertView
						.findViewById(R.id.tv_comment);
				holder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.tv_signin_time = (TextView) convertView
						.findViewById(R.id.tv_signin_time);
				holder.tv_signin_type = (TextView) convertView
						.findViewById(R.id.tv_signin_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only an exp of exactly "未打卡" takes the missed branch; a null or different value
			// falls to the signed branch.
			if ("未打卡".equals(info.exp) && !TextUtils.isEmpty(info.exp)) {
				// The date is joined with hyphens and no zero padding, so month 3 and day 5 give
				// "-3-5" after the year.
				holder.tv_signin_time.setText(info.year + "-" + info.month
						+ "-" + info.day);
				holder.tv_signin_type.setText(info.signType + "未签到");
				holder.tv_signin_type.setTextColor(mContext.getResources()
						.getColor(R.color.red));
			} else {
				// Both branches set the label colour, so a recycled row never keeps the colour of
				// the other branch.
				holder.tv_signin_time.setText(DateUtils.simpleDateFormat2(info.signInTime));
				holder.tv_signin_type.setText(info.signType + "签到");
				holder.tv_signin_type.setTextColor(mContext.getResources()
						.getColor(R.color.green_price));
			}
			// A null or empty comment or address leaves only the prefix, so no "null" text appears
			// after it.
			holder.tv_comment.setText("签到备注："
					+ (TextUtils.isEmpty(info.comment) ? "" : info.comment));
			holder.tv_address.setText("签到地址："
					+ (TextUtils.isEmpty(info.realLocation) ? ""
							: info.realLocation));

		}
		return convertView;
	}

	class ViewHolder {

		public TextView tv_comment;
		public TextView tv_address;
		public TextView tv_signin_time;
		public TextView tv_signin_type;

	}

}
