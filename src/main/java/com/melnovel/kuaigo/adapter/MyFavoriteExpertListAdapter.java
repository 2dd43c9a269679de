/*
 * Shows the user's favorite experts, MyFavoriteExpertViewInfo records, in
 * item_my_favorite_expert_listview rows, each with a name, recommendation level, specialty, avatar
 * and delete button. The caller's list is held by reference and grown by appendToList. Every row's
 * delete button reports clicks to this adapter. The adapter reads the button's position tag and
 * hands the position and item to an optional OnListViewBtnClickListener.
 */
package com.melnovel.kuaigo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovel.kuaigo.R;
import com.melnovel.kuaigo.imageloader.ImageLoaderUtil;
import com.melnovel.kuaigo.listener.OnListViewBtnClickListener;
import com.melnovel.kuaigo.pojo.MyFavoriteExpertViewInfo;
import com.melnovel.kuaigo.util.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyFavoriteExpertListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;
	List<MyFavoriteExpertViewInfo> mList;
	ViewHolder holder;
	public ImageLoader imageLoader;
	
	/**
	 * Optional; a delete click is dropped while it is null.
	 */
	private OnListViewBtnClickListener mListener;

	public MyFavoriteExpertListAdapter(Context mContext,
			List<MyFavoriteExpertViewInfo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		imageLoader = ImageLoader.getInstance();
	}

	public void setOnListViewBtnClickListener(OnListViewBtnClickListener mListener) {
		this.mListener = mListener;
	}
	
	public void appendToList(List<MyFavoriteExpertViewInfo> to) {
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
	public MyFavoriteExpertViewInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyFavoriteExpertViewInfo info = mList.get(position);
		if (info != null) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_my_favorite_expert_listview, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.iv_teacher_icon);
				holder.tv_expert_name = (TextView) convertView.findViewById(R.id.tv_expert_name);
				holder.tv_tuijian = (TextView) convertView.findViewById(R.id.tv_tuijian);
				holder.tv_expertiseName = (TextView) convertView.findViewById(R.id.tv_expertiseName);
				holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
				// Attached only at inflation; recycled rows keep this listener, and only the
				// position tag is refreshed on later binds.
				holder.iv_delete.setOnClickListener(this);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_expert_name.setText(info.getExpertName());
			// When the level is null the text is left as it was, so a recycled row keeps the text
			// it last showed.
			if(info.getRecommendLevel() != null) {
				holder.tv_tuijian.setText("推荐指数:"+info.getRecommendLevel());
			}
			// A null or empty specialty shows the label alone, so the word null never appears
			// after it.
			holder.tv_expertiseName.setText("专业特长:" + (TextUtils.isEmpty(info.getExpertiseName()) ? "" :info.getExpertiseName()));
			//设置头像
			String url = info.getHeadPortrait();
			imageLoader.displayImage(url, holder.imageView,
					ImageLoaderUtil.getInstants().getDisplayImageOptions(false, R.drawable.user_touxiang),
					ImageLoaderUtil.getAnimateFirstDisplayListener());
			// Written on every bind so that onClick maps the button to the row's current position,
			// not the one the row was first inflated for.
			holder.iv_delete.setTag(position);
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView imageView;
		public TextView tv_expert_name;
		public TextView tv_tuijian;
		public TextView tv_expertiseName;
		public ImageView iv_delete;
	}

	@Override
	public void onClick(View v) {
		// The tag must be an Integer; -1 or any index at or past getCount is ignored.
		int position = (Integer) v.getTag();
		CommonUtils.log("onClick : " + position);
		if (position != -1 && position < getCount()) {
			if(mListener != null) {
				mListener.onClick(v, position, getItem(position));
			}
		}
	} 
}
