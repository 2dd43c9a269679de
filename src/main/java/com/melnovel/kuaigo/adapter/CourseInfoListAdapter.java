/*
 * Shows CourseInfo items as list rows built from item_courseinfo_listview. Each row has the course
 * and teacher names, an optional price, a recommendation score, a hot badge and a membership-level
 * icon. appendToList adds to the list object passed to the constructor and redraws. Child views
 * are cached in a ViewHolder stored as the row's tag and rebound on every getView call.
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
import com.melnovel.kuaigo.pojo.CourseInfo;
import com.melnovel.kuaigo.util.StringUtils;

import java.util.List;

public class CourseInfoListAdapter extends BaseAdapter {
	private Context mContext;
	List<CourseInfo> mList;
	ViewHolder holder;

	public CourseInfoListAdapter(Context context,List<CourseInfo> list) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * A null argument is ignored; otherwise the courses are appended and notifyDataSetChanged
	 * rebinds the visible rows.
	 */
	public void appendToList(List<CourseInfo> nlist) {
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
	public CourseInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseInfo item = mList.get(position);
		if (item != null) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_courseinfo_listview, null);
				holder.tv_course_name = (TextView) convertView.findViewById(R.id.tv_course_name);
				holder.tv_teacher_name = (TextView) convertView.findViewById(R.id.tv_teacher_name);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_recommandPoint = (TextView) convertView.findViewById(R.id.tv_recommandPoint);
				holder.iv_isHot = (ImageView) convertView.findViewById(R.id.iv_isHot);
				holder.iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_course_name.setText(item.getCourseName());
			holder.tv_teacher_name.setText("授课讲师："+item.getTeacherName());
			// The null check must come first, because comparing the boxed price with 0 unboxes it.
			// A price of 0 or null hides the price line; a price of 1500 shows it, formatted by
			// StringUtils.formatThousandDoubleToString.
			if(item.getPrice() != null && item.getPrice() != 0){
				holder.tv_price.setText("授课费用："+ StringUtils.formatThousandDoubleToString(item.getPrice()));
				holder.tv_price.setVisibility(View.VISIBLE);
			}else{
				holder.tv_price.setVisibility(View.GONE);
			}
			// The recommendation value is joined to its label as it is.
			holder.tv_recommandPoint.setText("推荐指数："+item.getRecommandPoint());
			// The hot badge is shown when getIsHot is true and removed from the layout when it is
			// false.
			holder.iv_isHot.setVisibility(item.getIsHot() ? View.VISIBLE:View.GONE);
			
			// Levels 1 to 4 each pick their own membership icon. Any other level matches no case
			// and sets no drawable, so the image view keeps whatever it showed before.
			switch (item.getLevel()) {
			case 1:
				holder.iv_level.setImageDrawable(mContext.getResources().getDrawable(R.drawable.common_icon_membership_level1));
				break;
			case 2:
				holder.iv_level.setImageDrawable(mContext.getResources().getDrawable(R.drawable.common_icon_membership_level2));
				break;
			case 3:
				holder.iv_level.setImageDrawable(mContext.getResources().getDrawable(R.drawable.common_icon_membership_level3));
				break;
			case 4:
				holder.iv_level.setImageDrawable(mContext.getResources().getDrawable(R.drawable.common_icon_membership_level4));
				break;
			default:
				break;
			}
			item.getIconUrl();
		}
		return convertView;
	}


	/**
	 * Caches one row's text and image views so that findViewById runs only when the row is first
	 * inflated.
	 */
	class ViewHolder {
		public TextView tv_course_name;
		public TextView tv_teacher_name;
		public TextView tv_price;
		public TextView tv_recommandPoint;
		public ImageView iv_isHot;
		public ImageView iv_level;
	}
}
