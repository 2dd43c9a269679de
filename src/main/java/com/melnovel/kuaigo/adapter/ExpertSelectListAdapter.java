/*
 * Binds ExpertSelectInfo records to item_expert_select_listview rows, showing a title, an
 * expert-type line, content text and the expert's avatar. The caller's list is held by reference;
 * appendToList adds to it and calls notifyDataSetChanged. Each row's child views are looked up
 * once at inflation and cached in a ViewHolder kept as the view's tag, so recycled rows skip the
 * findViewById calls.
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
import com.melnovel.kuaigo.imageloader.ImageLoaderUtil;
import com.melnovel.kuaigo.pojo.ExpertSelectInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExpertSelectListAdapter extends BaseAdapter {

	private Context mContext;
	List<ExpertSelectInfo> mList;
	/**
	 * Reassigned at the start of each getView for the row being bound; it holds nothing between
	 * calls.
	 */
	ViewHolder holder;
	public ImageLoader imageLoader;

	public ExpertSelectListAdapter(Context mContext, List<ExpertSelectInfo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		imageLoader = ImageLoader.getInstance();
	}
	
	public void appendToList(List<ExpertSelectInfo> to) {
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
	public ExpertSelectInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the index itself, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpertSelectInfo item = mList.get(position);
		// A null entry skips inflation and binding, and the given convertView is returned as is.
		if (item != null) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_expert_select_listview, null);
				holder.iv_expert_icon = (ImageView) convertView
						.findViewById(R.id.iv_expert_icon);
				holder.tv_topic_name = (TextView) convertView.findViewById(R.id.tv_topic_name);
				holder.tv_topic_type = (TextView) convertView.findViewById(R.id.tv_topic_type);
				holder.tv_topic_content = (TextView) convertView.findViewById(R.id.tv_topic_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tv_topic_name.setText(item.getTitle());
			// Joins the type name and expert name with a colon; for example, type "X" and name "Y"
			// show as "X:Y".
			holder.tv_topic_type.setText(item.getExpertsTypeName() + ":" + item.getExpertName());	
			holder.tv_topic_content.setText(item.getContent());
			//设置头像
			String url = item.getHeadPortrait();
			// Runs on every bind so that a reused image view always follows the current item's URL
			// rather than an earlier one.
			imageLoader.displayImage(url, holder.iv_expert_icon,
					ImageLoaderUtil.getInstants().getDisplayImageOptions(false, R.drawable.user_touxiang),
					ImageLoaderUtil.getAnimateFirstDisplayListener());

		}
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_expert_icon;
		public TextView tv_topic_name;
		public TextView tv_topic_type;
		public TextView tv_topic_content;
	}
}
