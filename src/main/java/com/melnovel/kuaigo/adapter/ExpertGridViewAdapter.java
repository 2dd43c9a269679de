/*
 * Shows ExpertInfo items as grid cells built from item_expert_gridview, each with a head portrait,
 * a name and a type label. The portrait URL is loaded asynchronously with the Universal Image
 * Loader singleton obtained in the constructor. appendToList extends the list given to the
 * constructor and redraws. Cells are recycled through a ViewHolder stored in the view's tag.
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
import com.melnovel.kuaigo.pojo.ExpertInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ExpertGridViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The empty list created here is replaced by the constructor argument, so appends modify the
	 * caller's list.
	 */
	List<ExpertInfo> mList = new ArrayList<ExpertInfo>();
	ViewHolder holder;
	public ImageLoader imageLoader ;
	public ExpertGridViewAdapter(Context context,List<ExpertInfo> list) {
		this.mContext = context;
		this.mList = list;
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * A null argument is ignored; otherwise the experts are appended and the grid is told to
	 * rebind.
	 */
	public void appendToList(List<ExpertInfo> nlist) {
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
	public ExpertInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpertInfo item = mList.get(position);
		if (item != null) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expert_gridview, null);
				holder.iv_expert_icon = (ImageView) convertView.findViewById(R.id.iv_expert_icon);
				holder.tv_expert_name = (TextView) convertView.findViewById(R.id.tv_expert_name);
				holder.tv_expert_type = (TextView) convertView.findViewById(R.id.tv_expert_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_expert_name.setText(item.getExpertName());
			// TextUtils.isEmpty is true for both null and an empty string, and in those cases the
			// label is just "专家". Otherwise the type name comes first with "专家" added after it,
			// because + binds tighter than the conditional.
			holder.tv_expert_type.setText(TextUtils.isEmpty(item.getExpertsTypeName())?"专家":item.getExpertsTypeName()+"专家");
			String url = item.getHeadPortrait();
			// The head portrait is requested through ImageLoaderUtil's display options with
			// user_touxiang as the default drawable, plus the first-display animation listener.
			imageLoader.displayImage(url, holder.iv_expert_icon,  ImageLoaderUtil.getInstants().getDisplayImageOptions(false, R.drawable.user_touxiang), ImageLoaderUtil.getAnimateFirstDisplayListener());
		}
		return convertView;
	}


	class ViewHolder {
		public ImageView iv_expert_icon;
		public TextView tv_expert_name;
		public TextView tv_expert_type;
	}
}
