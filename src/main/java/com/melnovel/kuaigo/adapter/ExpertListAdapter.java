/*
 * Binds a list of ExpertInfo records to item_expert_listview rows for a ListView. Each row shows
 * the expert's name, specialty, recommendation level and avatar. The caller's list is kept by
 * reference, so appendToList grows that same list and then refreshes the view. getView inflates a
 * row once, caches its child views in a ViewHolder stored as the row's tag, and reuses them when
 * Android hands back a recycled row.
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
import com.melnovel.kuaigo.pojo.ExpertInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExpertListAdapter extends BaseAdapter {

	private Context mContext;
	List<ExpertInfo> mList;
	/**
	 * Points at the row currently being bound; getView reassigns it on every call, so no state
	 * carries over between calls.
	 */
	ViewHolder holder;
	public ImageLoader imageLoader;

	public ExpertListAdapter(Context mContext, List<ExpertInfo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		imageLoader = ImageLoader.getInstance();
	}
	
	public void appendToList(List<ExpertInfo> to) {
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
	public ExpertInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, so an item's id is not stable if the list changes ahead of it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpertInfo item = mList.get(position);
		// A null entry gets no binding, and the incoming convertView is returned unchanged.
		if (item != null) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_expert_listview, null);
				holder.iv_expert_icon = (ImageView) convertView
						.findViewById(R.id.iv_expert_icon);
				holder.tv_expert_name = (TextView) convertView.findViewById(R.id.tv_expert_name);
				holder.tv_expert_specialize = (TextView) convertView.findViewById(R.id.tv_expert_specialize);
				holder.tv_expert_recommend_level = (TextView) convertView.findViewById(R.id.tv_expert_recommend_level);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tv_expert_name.setText(item.getExpertName());
			holder.tv_expert_specialize.setText("专业特长："+item.getExpertiseName());
			holder.tv_expert_recommend_level.setText("推荐指数:"+item.getRecommendLevel());
			//设置头像
			String url = item.getHeadPortrait();
			// The avatar is requested again on every bind, so a recycled row's image view is
			// re-targeted to the current item's URL. user_touxiang is passed in the display
			// options as the default drawable.
			imageLoader.displayImage(url, holder.iv_expert_icon,
					ImageLoaderUtil.getInstants().getDisplayImageOptions(false, R.drawable.user_touxiang),
					ImageLoaderUtil.getAnimateFirstDisplayListener());

		}
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_expert_icon;
		public TextView tv_expert_name;
		public TextView tv_expert_specialize;
		public TextView tv_expert_recommend_level;
	}
}
